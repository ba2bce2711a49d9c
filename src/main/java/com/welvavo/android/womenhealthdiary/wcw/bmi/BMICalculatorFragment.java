/*
 * Runs a BMI calculator screen that takes height and weight in either imperial units (feet plus
 * inches, pounds) or metric units (meters with decimals, kilograms), checks them against fixed
 * ranges, computes BMI, and shows the value, a category and how much weight to gain or lose.
 * onCreateView wires the widgets. The calculate button runs onCalculate, which uses the unit
 * getters and a BMI formula, calls showResult, then locks the inputs until the recalculate button
 * unlocks them. The record button runs onRecord and saveRecord, which always store height in
 * inches and weight in pounds. The date button's text is shared state: it is written with today's
 * date or the picked date and parsed back whenever a date is needed.
 */
package com.welvavo.android.womenhealthdiary.wcw.bmi;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.welvavo.android.womenhealthdiary.AdsUtil;
import com.welvavo.android.womenhealthdiary.R;
import com.welvavo.android.womenhealthdiary.wcw.AlarmUtil;
import com.welvavo.android.womenhealthdiary.wcw.DatePickerDialogFragment;
import com.welvavo.android.womenhealthdiary.wcw.TimeUtil;

import java.util.Calendar;
import java.util.Locale;

/**
 * Implements OnDateSetListener because the date picker is opened with this fragment as its target,
 * and onDateSet writes the chosen date onto the date button.
 */
public class BMICalculatorFragment extends Fragment implements DatePickerDialog.OnDateSetListener {

    private EditText height1, height2, weight;
    private TextView weightUnit, heightUnit1, heightUnit2;
    private View height2View;
    private Button dateBtn, calculateBtn, reCalculateBtn, recordBtn;
    private View bmiResultRoot;
    private View reCalculateBar;
    private TextView resultBMI, resultCategory, resultGain;
    /**
     * Last computed BMI. Only onCalculate sets it, and only after every range check passes.
     * showResult reads it.
     */
    private double bmi;
    private RadioGroup toggleBtnGroup;
    private ToggleButton toggleBtnImperial, toggleBtnMatric;
    /**
     * Makes the ToggleButtons in the group behave like radio buttons by checking only the child
     * whose id matches. Every child of the group must be a ToggleButton, or the cast throws. Being
     * static, one listener instance is shared by all fragments.
     */
    static final RadioGroup.OnCheckedChangeListener ToggleListener = new RadioGroup.OnCheckedChangeListener() {
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Loop through the radiogroup and check only the button with the checked id
            for (int r = 0; r < group.getChildCount(); r++) {
                ToggleButton view = (ToggleButton) group.getChildAt(r);
                view.setChecked(view.getId() == checkedId);
            }
        }
    };

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.wcw_fragment_bmi_calculate, container, false);

        AdsUtil.setupAds(getActivity(), (LinearLayout) v.findViewById(R.id.adLayout));

        // get widget reference
        height1 = (EditText) v.findViewById(R.id.editText1);
        height2 = (EditText) v.findViewById(R.id.editText2);
        height2View = v.findViewById(R.id.viewHeightUnit2);
        weight = (EditText) v.findViewById(R.id.editText3);
        heightUnit1 = (TextView) v.findViewById(R.id.editTextUnit1);
        heightUnit2 = (TextView) v.findViewById(R.id.editTextUnit2);
        weightUnit = (TextView) v.findViewById(R.id.editTextUnit3);

        dateBtn = (Button) v.findViewById(R.id.date);
        calculateBtn = (Button) v.findViewById(R.id.calculateBtn);
        reCalculateBar = v.findViewById(R.id.reCalculateBar);

        // At start only the calculate button is offered. The recalculate/record bar and the result
        // panel appear after a successful calculation.
        reCalculateBar.setVisibility(View.GONE);
        reCalculateBtn = (Button) v.findViewById(R.id.recalculateBtn);
        recordBtn = (Button) v.findViewById(R.id.recordBtn);
        bmiResultRoot = v.findViewById(R.id.bmiResultRoot);
        bmiResultRoot.setVisibility(View.GONE);
        resultBMI = (TextView) v.findViewById(R.id.resultBMI);
        resultCategory = (TextView) v.findViewById(R.id.resultCategory);
        resultGain = (TextView) v.findViewById(R.id.resultGain);

        // set default date
        Calendar cal = Calendar.getInstance();
        dateBtn.setText(TimeUtil.getDateString(cal.getTime()));

        dateBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The picker opens on the date currently on the button, parsed back from its text,
                // so TimeUtil.getDateString and TimeUtil.getDate must round-trip.
                Calendar date = TimeUtil.getDate(dateBtn.getText().toString());
                int day = date.get(Calendar.DAY_OF_MONTH);
                int month = date.get(Calendar.MONTH);
                int year = date.get(Calendar.YEAR);
                DialogFragment newFragment = DatePickerDialogFragment.newInstance(day, month, year);
                newFragment.setTargetFragment(BMICalculatorFragment.this, 0);
                newFragment.show(getActivity().getSupportFragmentManager(), "date_picker_dialog");
            }

        });

        calculateBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onCalculate(v);
            }
        });

        // Undoes the lock that onCalculate applies. It clears every field and resets the date to
        // today, but it leaves the selected unit system unchanged. The toggle fields it uses are
        // assigned further down; that works because this code runs only on a click, after
        // onCreateView has returned.
        reCalculateBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                height1.setEnabled(true);
                height1.setText("");
                height2.setEnabled(true);
                height2.setText("");
                weight.setEnabled(true);
                weight.setText("");

                dateBtn.setEnabled(true);
                dateBtn.setText(TimeUtil.getDateString(Calendar.getInstance().getTime()));

                reCalculateBar.setVisibility(View.GONE);
                calculateBtn.setVisibility(View.VISIBLE);
                bmiResultRoot.setVisibility(View.GONE);
                toggleBtnGroup.setEnabled(true);
                toggleBtnImperial.setEnabled(true);
                toggleBtnMatric.setEnabled(true);
            }
        });

        recordBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onRecord(v);
            }
        });

        toggleBtnImperial = (ToggleButton) v.findViewById(R.id.toggleBtnImperial);
        toggleBtnMatric = (ToggleButton) v.findViewById(R.id.toggleBtnMetric);
        toggleBtnGroup = (RadioGroup) v.findViewById(R.id.toggleGroup);
        toggleBtnGroup.setOnCheckedChangeListener(ToggleListener);

        // Checking the imperial button fires ToggleListener. setMeasurement is not called here, so
        // the unit labels and input types stay as inflated until a unit toggle is clicked.
        toggleBtnGroup.check(R.id.toggleBtnImperial);

        toggleBtnImperial.setOnClickListener(onToggleBtnClick);
        toggleBtnMatric.setOnClickListener(onToggleBtnClick);

        return v;
    }

    /**
     * Clicking a unit button always calls setMeasurement, which wipes all three fields, even when
     * that unit was already selected.
     */
    View.OnClickListener onToggleBtnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ((RadioGroup) v.getParent()).check(v.getId()); // set the toggle button to be checked
            ((ToggleButton) v).setChecked(true); // keep it checked when it was already selected

            if (((RadioGroup) v.getParent()).getCheckedRadioButtonId() == R.id.toggleBtnMetric) {
                setMeasurement(getResources().getString(R.string.wcw_metric));
            } else {
                setMeasurement(getResources().getString(R.string.wcw_imperial));
            }
        }
    };

    /**
     * Chooses the unit system by comparing against the localized metric string. Metric hides the
     * second height row and allows decimals in the first, so metric height is typed as meters,
     * e.g. 1.65. Imperial accepts whole numbers of feet plus a separate inches row.
     */
    private void setMeasurement(String measurement) {
        if (measurement.equals(getString(R.string.wcw_metric))) {

            height1.setText("");
            height2.setText("");
            weight.setText("");

            heightUnit1.setText(getString(R.string.wcw_m));
            heightUnit2.setText(getString(R.string.wcw_cm));
            weightUnit.setText(getString(R.string.wcw_kg));

            height1.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            height2View.setVisibility(View.GONE);

        } else {
            height1.setText("");
            height2.setText("");
            weight.setText("");

            heightUnit1.setText(getResources().getString(R.string.wcw_feet));
            heightUnit2.setText(getResources().getString(R.string.wcw_inches));
            weightUnit.setText(getResources().getString(R.string.wcw_pounds));

            height1.setInputType(InputType.TYPE_CLASS_NUMBER);
            height2View.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sums meters and centimeters/100, e.g. "1" and "65" give 1.65. Empty fields add 0. A parse
     * failure is swallowed and returns whatever was summed before it. With both fields empty the
     * result is 0, which onCalculate rejects as below 1.
     */
    public double getMetricHeight() {
        double height = 0;

        try {
            if (height1.getText().toString().length() != 0)
                height += Double.valueOf(height1.getText().toString());

            if (height2.getText().toString().length() != 0)
                height += Double.valueOf(height2.getText().toString()) / 100.0;

        } catch (Exception e) {
        }

        return height;
    }

    /**
     * Returns the typed weight, or 0 when the field is empty or unparseable. That 0 fails the
     * range check in onCalculate.
     */
    public double getMetricWeight() {
        double weight = 0;

        try {
            if (this.weight.getText().toString().length() != 0)
                weight += Double.valueOf(this.weight.getText().toString());
        } catch (Exception e) {
        }

        return weight;
    }

    /**
     * Total height in inches: feet * 12 + inches, e.g. "5" and "6" give 66. Empty or unparseable
     * input contributes as in getMetricHeight.
     */
    public double getImperialHeight() {
        double height = 0;

        try {
            if (height1.getText().toString().length() != 0)
                height += Double.valueOf(height1.getText().toString()) * 12;

            if (height2.getText().toString().length() != 0)
                height += Double.valueOf(height2.getText().toString());
        } catch (Exception e) {
        }

        return height;
    }

    /**
     * Same parsing as getMetricWeight; the two differ only in the unit label the user sees.
     */
    public double getImperialWeight() {
        double weight = 0;

        try {
            if (this.weight.getText().toString().length() != 0)
                weight += Double.valueOf(this.weight.getText().toString());
        } catch (Exception e) {
        }

        return weight;
    }

    /**
     * Each failed check shows a toast and returns early, leaving bmi, the result panel and the
     * lock state untouched. All bounds are inclusive.
     */
    public void onCalculate(View v) {
        double height = 0, weight = 0;

        playClickSound();
        hideKeyboard(v);

        if (toggleBtnGroup.getCheckedRadioButtonId() == R.id.toggleBtnMetric) {
            height = getMetricHeight();
            if (height < 1 || height > 3) {
                Toast.makeText(getActivity(), getResources().getString(R.string.wcw_height_between_one_to_three), Toast.LENGTH_SHORT).show();
                return;
            }

            weight = getMetricWeight();
            if (weight < 20 || weight > 200) {
                Toast.makeText(getActivity(), getResources().getString(R.string.wcw_weight_between_twenty_to_twohundred), Toast.LENGTH_SHORT).show();
                return;
            }

            bmi = getMetricBMI(weight, height);

        } else {
            // The inches field is checked on its own, because the total alone would accept input
            // such as 4 ft 20 in (68 inches).
            if (height2.getText().toString().length() != 0) {
                double inches = Double.valueOf(height2.getText().toString());

                if (inches < 0 || inches > 12) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.wcw_inches_between_zero_to_twelve), Toast.LENGTH_SHORT).show();
                    return;
                }
            }

            // 48 to 96 inches is 4 to 8 feet.
            height = getImperialHeight();
            if (height < 48 || height > 96) {
                Toast.makeText(getActivity(), getResources().getString(R.string.wcw_height_between_four_to_eight_feet), Toast.LENGTH_SHORT).show();
                return;
            }

            weight = getImperialWeight();
            if (weight < 50 || weight > 400) {
                Toast.makeText(getActivity(), getResources().getString(R.string.wcw_weight_from_fifty_to_fourhundred), Toast.LENGTH_SHORT).show();
                return;
            }

            bmi = getImperialBMI(weight, height);
        }

        // Locking the inputs, date and unit toggles after showing the result matters.
        // getAdjustText and saveRecord read the fields again rather than using bmi, so the stored
        // and displayed figures only match while nothing can be edited.
        showResult();

        height1.setEnabled(false);
        height2.setEnabled(false);
        this.weight.setEnabled(false);
        dateBtn.setEnabled(false);

        reCalculateBar.setVisibility(View.VISIBLE);
        calculateBtn.setVisibility(View.GONE);
        bmiResultRoot.setVisibility(View.VISIBLE);
        toggleBtnGroup.setEnabled(false);
        toggleBtnImperial.setEnabled(false);
        toggleBtnMatric.setEnabled(false);
    }

    /**
     * kg divided by m squared, e.g. 60 kg at 1.65 m gives 60 / 2.7225 ≈ 22.04.
     */
    public static double getMetricBMI(double kg, double m) {
        return kg / (m * m);
    }

    /**
     * The factor 703 converts lb per square inch to the kg/m² scale, e.g. 150 lb at 66 in gives
     * 105450 / 4356 ≈ 24.21.
     */
    public static double getImperialBMI(double pound, double inch) {
        return (pound * 703.0) / (inch * inch);
    }

    private void showResult() {
        // Locale.US keeps a decimal point regardless of the device locale.
        resultBMI.setText(String.format(Locale.US, "%.1f", bmi));
        resultCategory.setText(getCategory(getActivity(), bmi));
        resultGain.setText(getAdjustText(bmi));
    }

    /**
     * Looks up an existing entry for the date shown on the button. If one exists, saving waits for
     * the user to confirm in a dialog; otherwise it saves at once. The helper is closed as soon as
     * the dialog is shown, before any answer. saveRecord fetches its own helper instance and does
     * not use this one.
     */
    public void onRecord(View v) {
        playClickSound();

        DatabaseHelper db = DatabaseHelper.getInstance(getActivity());

        if (db.isBMIexists(TimeUtil.getDate(dateBtn.getText().toString()))) {
            new AlertDialog.Builder(getActivity())
                    .setTitle(getResources().getString(R.string.record))
                    .setMessage(getResources().getString(R.string.wcw_date_already_exists))
                    .setNegativeButton(android.R.string.cancel, null)
                    .setPositiveButton(getResources().getString(R.string.wcw_update), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            saveRecord();
                        }
                    }).create().show();
        } else {
            saveRecord();
        }

        db.close();
    }

    /**
     * Re-reads the locked fields and converts metric input, so the database always receives inches
     * and pounds. For example, 1.65 m becomes 1.65 * 100 * 0.3937 ≈ 64.96 in, and 60 kg becomes ≈
     * 132.28 lb. After inserting, it sets up BMI alarms again and refreshes the parent when the
     * parent is a BMIFragment.
     */
    public void saveRecord() {
        double height = 0, weight = 0;

        if (toggleBtnGroup.getCheckedRadioButtonId() == R.id.toggleBtnMetric) {
            height = getMetricHeight();
            weight = getMetricWeight();

            height = convertMeters2Inches(height);
            weight = convertKg2Pounds(weight);
        } else {
            height = getImperialHeight();
            weight = getImperialWeight();
        }

        DatabaseHelper db = DatabaseHelper.getInstance(getActivity());
        db.insertBMI(TimeUtil.getDate(dateBtn.getText().toString()), height, weight);
        db.close();

        AlarmUtil.setupBMIAlarms(getActivity());

        Fragment parent = getParentFragment();
        if (parent != null && parent instanceof BMIFragment) {
            ((BMIFragment) parent).refresh();
        }

        Toast.makeText(getActivity(), getResources().getString(R.string.wcw_record_added_into_database), Toast.LENGTH_SHORT).show();
    }

    /**
     * Uses approximate constants, so a round trip is not exact: 1 m becomes 39.37 in, which
     * converts back to 0.99999... m.
     */
    public static double convertMeters2Inches(double meters) {
        return meters * 100 * 0.3937;
    }

    public static double convertInches2Meters(double inches) {
        return inches * 2.54 / 100.0;
    }

    /**
     * With these constants, 1 kg becomes 2.2046 lb, which converts back to 2.2046 * 0.4536 ≈
     * 1.00001 kg.
     */
    public static double convertKg2Pounds(double kg) {
        return kg * 2.2046;
    }

    public static double convertPounds2Kg(double pounds) {
        return pounds * 0.4536;
    }

    /**
     * Lower bounds are inclusive, so 24.99 is normal weight and 25.0 is overweight. A NaN value
     * matches no branch and returns an empty string.
     */
    public static String getCategory(Context context, double bmi) {
        String category = "";
        if (bmi < 15.0) {
            category = context.getString(R.string.wcw_very_severely_underweight);
        } else if (bmi >= 15.0 && bmi < 16.0) {
            category = context.getString(R.string.wcw_severely_underweight);
        } else if (bmi >= 16.0 && bmi < 18.5) {
            category = context.getString(R.string.wcw_underweight);
        } else if (bmi >= 18.5 && bmi < 25.0) {
            category = context.getString(R.string.wcw_normal_weight);
        } else if (bmi >= 25.0 && bmi < 30.0) {
            category = context.getString(R.string.wcw_overweight);
        } else if (bmi >= 30.0 && bmi < 35.0) {
            category = context.getString(R.string.wcw_obese_class_I);
        } else if (bmi >= 35.0 && bmi < 40.0) {
            category = context.getString(R.string.wcw_obese_class_II);
        } else if (bmi >= 40.0) {
            category = context.getString(R.string.wcw_obese_class_III);
        }

        return category;
    }

    /**
     * Turns the BMI gap into body weight by multiplying it by height squared, which gives kg; in
     * imperial it is also divided by 703, which gives pounds. The gain target is 18.5 and the loss
     * target is 24.9. For example, BMI 27 at 1.70 m gives 2.1 * 2.89 ≈ 6.07 kg, and BMI 17 at 66
     * in gives 1.5 * 4356 / 703 ≈ 9.29 lb. A BMI of exactly 25.0 yields a loss of 0.1 BMI points.
     * Height is re-read from the fields.
     */
    private String getAdjustText(double bmi) {
        String txt = "";
        double diff = 0;

        if (bmi < 18.5) {
            txt = getString(R.string.wcw_gain);
            diff = 18.5 - bmi;
        } else if (bmi >= 25.0) {
            txt = getString(R.string.wcw_lose);
            diff = bmi - 24.9;
        } else {
            txt = getString(R.string.wcw_need_not_loss_or_gain);
            return txt;
        }

        if (toggleBtnGroup.getCheckedRadioButtonId() == R.id.toggleBtnMetric) {
            double height = getMetricHeight();
            txt += String.format(Locale.US, " %.2f ", height * height * diff) + getString(R.string.wcw_kg);
        } else {
            double inch = getImperialHeight();
            txt += String.format(Locale.US, " %.2f ", inch * inch * diff / 703.0) + getString(R.string.wcw_pounds);
        }
        return txt;
    }

    /**
     * Static variant for stored records. It takes height in inches, as saveRecord stores it, and
     * converts to meters only for metric output. Its text is fixed English rather than string
     * resources, and no space separates the number from the preceding word's trailing space.
     */
    public static String getAdjustText(double imperialHeight, double bmi, boolean isImperial) {
        String txt = "";
        double diff = 0;

        if (bmi < 18.5) {
            txt = "Gain ";
            diff = 18.5 - bmi;
        } else if (bmi >= 25.0) {
            txt = "Loss ";
            diff = bmi - 24.9;
        } else {
            txt = "Need not loss or gain weight";
            return txt;
        }

        if (!isImperial) {
            double heightInMeters = convertInches2Meters(imperialHeight);
            txt += String.format(Locale.US, "%.2f", heightInMeters * heightInMeters * diff) + " kg";
        } else {
            txt += String.format(Locale.US, "%.2f", imperialHeight * imperialHeight * diff / 703.0) + " lb";
        }
        return txt;
    }

    /**
     * Uses the clicked view's window token to dismiss the soft keyboard before results appear.
     */
    private void hideKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    private void playClickSound() {
    }

    /**
     * monthOfYear is zero-based, matching Calendar. The current time of day remains in cal, but
     * only the date string is kept on the button.
     */
    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        Calendar cal = Calendar.getInstance();
        cal.set(year, monthOfYear, dayOfMonth);

        dateBtn.setText(TimeUtil.getDateString(cal.getTime()));

    }

}
