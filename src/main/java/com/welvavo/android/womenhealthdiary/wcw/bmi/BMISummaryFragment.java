/*
 * Shows the newest stored BMI record read-only. getRecord loads that record from DatabaseHelper
 * into bmiObj. showResult then fills the date, height, weight, BMI, category and advice views. The
 * imperial and metric toggles show the same record again through setMeasurement and getAdjustText.
 * bmiObj keeps height in inches and weight in pounds, and metric values exist only as converted
 * display text. The views must be bound before getRecord runs, and a toggle must be checked before
 * any advice text is built, because getAdjustText takes its unit from the checked toggle.
 */
package com.welvavo.android.womenhealthdiary.wcw.bmi;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.welvavo.android.womenhealthdiary.R;
import com.welvavo.android.womenhealthdiary.wcw.TimeUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class BMISummaryFragment extends Fragment {


    private View reCalculateBar;
    private View bmiResultRoot;

    private EditText height1, height2, weight;

    private View height2View;
    private TextView heightUnit1, heightUnit2, weightUnit;

    private Button dateBtn, calculateBtn, reCalculateBtn, recordBtn;
    private TextView resultBMI, resultCategory, resultGain;
    private RadioGroup toggleBtnGroup;

    private ToggleButton toggleBtnImperial, toggleBtnMatric;

    /**
     * Keeps exactly one ToggleButton on, the one whose id the RadioGroup reports as checked, by
     * setting every child on or off. Every child of the group must be a ToggleButton, or the cast
     * throws.
     */
    static final RadioGroup.OnCheckedChangeListener ToggleListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            for (int i = 0; i < group.getChildCount(); i++) {

                ToggleButton view = (ToggleButton) group.getChildAt(i);

                view.setChecked(view.getId() == checkedId);
            }
        }
    };

    public static Fragment newInstance() {
        return new BMISummaryFragment();
    }

    public BMISummaryFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.wcw_fragment_bmi_calculate, container, false);

        height1 = (EditText) root.findViewById(R.id.editText1);
        height2 = (EditText) root.findViewById(R.id.editText2);
        height2View = root.findViewById(R.id.viewHeightUnit2);
        weight = (EditText) root.findViewById(R.id.editText3);

        heightUnit1 = (TextView) root.findViewById(R.id.editTextUnit1);
        heightUnit2 = (TextView) root.findViewById(R.id.editTextUnit2);
        weightUnit = (TextView) root.findViewById(R.id.editTextUnit3);

        dateBtn = (Button) root.findViewById(R.id.date);

        calculateBtn = (Button) root.findViewById(R.id.calculateBtn);
        calculateBtn.setVisibility(View.GONE);
        reCalculateBar = root.findViewById(R.id.reCalculateBar);
        reCalculateBar.setVisibility(View.GONE);
        reCalculateBtn = (Button) root.findViewById(R.id.recalculateBtn);
        recordBtn = (Button) root.findViewById(R.id.recordBtn);
        recordBtn.setVisibility(View.GONE);

        bmiResultRoot = root.findViewById(R.id.bmiResultRoot);
        resultBMI = (TextView) root.findViewById(R.id.resultBMI);
        resultCategory = (TextView) root.findViewById(R.id.resultCategory);
        resultGain = (TextView) root.findViewById(R.id.resultGain);

        toggleBtnGroup = (RadioGroup) root.findViewById(R.id.toggleGroup);
        toggleBtnGroup.setOnCheckedChangeListener(ToggleListener);
        // Imperial is checked here, before getRecord, so the advice text built below is in pounds.
        toggleBtnGroup.check(R.id.toggleBtnImperial);
        // showResult reads these toggle fields when there is no record, so they must be assigned
        // before getRecord runs.
        toggleBtnImperial = (ToggleButton) root.findViewById(R.id.toggleBtnImperial);
        toggleBtnMatric = (ToggleButton) root.findViewById(R.id.toggleBtnMetric);

        toggleBtnImperial.setOnClickListener(onToggleBtnClick);
        toggleBtnMatric.setOnClickListener(onToggleBtnClick);

        // The view fields above must all be bound by this point, because getRecord calls
        // showResult and that method writes to them.
        getRecord();

        // Disable user input
        height2.setEnabled(false);
        weight.setEnabled(false);

        // All inputs stay disabled because this screen only displays the stored record. Their text
        // is set in code only.
        height1.setEnabled(false);
        height2.setEnabled(false);
        weight.setEnabled(false);
        dateBtn.setEnabled(false);

        return root;
    }

    /**
     * Clicking a ToggleButton flips its own state, so the handler checks it in the group and
     * forces it on again; a second click on the selected unit therefore leaves it selected. The
     * handler only runs when a record exists, since showResult disables both toggles when bmiObj
     * is null.
     */
    View.OnClickListener onToggleBtnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ((RadioGroup) v.getParent()).check(v.getId());
            ((ToggleButton) v).setChecked(true);

            // Both branches use the imperial formula because bmiObj holds inches and pounds. Only
            // the unit of the advised amount changes, and getAdjustText picks that unit from the
            // toggle that was just checked.
            if (((RadioGroup) v.getParent()).getCheckedRadioButtonId() == R.id.toggleBtnMetric) {
                setMeasurement(getResources().getString(R.string.wcw_metric));

                resultGain.setText(getAdjustText(getImperialBMI(bmiObj.weight, bmiObj.height)));

            } else {
                setMeasurement(getResources().getString(R.string.wcw_imperial));
                resultGain.setText(getAdjustText(getImperialBMI(bmiObj.weight, bmiObj.height)));
            }

        }
    };

    /**
     * Rewrites the height and weight fields and their unit labels for the given system, using
     * bmiObj's inches and pounds as the source each time. Values are therefore never converted
     * from an already converted value.
     */
    private void setMeasurement(String measurement) {
        if (measurement.equals(getString(R.string.wcw_metric))) {
            heightValue = getHeight();
            weightValue = getWeight();
            heightValue = convertInches2Meters(heightValue);

            // Rounds to two decimals by scaling, rounding and scaling back. For example, 64 in
            // becomes 1.6256 m, then 162.56, then 163, then 1.63.
            heightValue = heightValue * 100;
            heightValue = Math.round(heightValue);
            heightValue = heightValue / 100;

            height1.setText(String.valueOf(heightValue));
            height2.setText("");

            weightValue = convertPounds2Kg(weightValue);
            // Same two-decimal rounding: 160 lb becomes 72.576 kg, then 7257.6, then 7258, then
            // 72.58.
            weightValue = weightValue * 100;
            weightValue = Math.round(weightValue);
            weightValue = weightValue / 100;

            weight.setText(String.valueOf(weightValue));

            heightUnit1.setText(getString(R.string.wcw_m));
            heightUnit2.setText(getString(R.string.wcw_cm));
            weightUnit.setText(getString(R.string.wcw_kg));

            height1.setInputType(InputType.TYPE_CLASS_NUMBER
                    | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            height2View.setVisibility(View.GONE);
        } else {
            heightValue = getHeight();
            weightValue = getWeight();
            heightValue = convertInches2Meters(heightValue);

            // Feet and inches come from the stored inches. Both are cut off by the int cast, not
            // rounded.
            int feet = (int) (getHeight() / 12);
            int inch = (int) (getHeight() % 12);

            height1.setText(String.valueOf(feet));
            height2.setText(String.valueOf(inch));

            // Pounds are shown exactly as stored, without the two-decimal rounding that the metric
            // branch applies. A height of 64 in shows as 5 and 4 in the two fields above.
            weight.setText(String.valueOf(weightValue));

            heightUnit1.setText(getResources().getString(R.string.wcw_feet));
            heightUnit2.setText(getResources().getString(R.string.wcw_inches));
            weightUnit
                    .setText(getResources().getString(R.string.wcw_pounds));

            height1.setInputType(InputType.TYPE_CLASS_NUMBER);
            height2View.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Scratch values for setMeasurement, plus the BMI last shown by showResult.
     */
    private double heightValue, weightValue, bmi;

    /**
     * The newest stored record as read by getRecord, or null when the table is empty. Its height
     * is treated as inches and its weight as pounds.
     */
    private BMI bmiObj;

    /**
     * Reloads bmiObj from the database and redraws the screen. It can be called again to refresh
     * after the stored data changes.
     */
    public void getRecord() {
        DatabaseHelper db = DatabaseHelper.getInstance(getActivity());
        Cursor c = db.getBMI();
        c.moveToFirst();

        // The query sorts by date descending, so the first row is the newest record. An empty
        // table leaves the cursor past the end, which sets bmiObj to null.
        if (c != null && !c.isAfterLast()) {
            Calendar date = Calendar.getInstance();
            date.setTime(new Date(c.getLong(c.getColumnIndex("date"))));

            double height = c.getDouble(c.getColumnIndex("height"));
            double weight = c.getDouble(c.getColumnIndex("weight"));

            bmiObj = new BMI(date, height, weight);
        } else {
            bmiObj = null;
        }

        // The cursor and helper are closed before showResult runs, because showResult needs only
        // bmiObj.
        c.close();
        db.close();

        showResult();
    }

    /**
     * With no record, every value shows a dash, the date shows today and the unit controls are
     * locked. With a record, the fields use the imperial layout to match the toggle checked in
     * onCreateView.
     */
    private void showResult() {
        if (bmiObj == null) {
            // Clear all field and disable it
            Calendar today = Calendar.getInstance();
            dateBtn.setText(TimeUtil.getDateString(today.getTime()));
            height1.setText(" - ");
            height2.setText(" - ");
            weight.setText(" - ");

            heightUnit1.setText(getResources().getString(R.string.wcw_feet));
            heightUnit2.setText(getResources().getString(R.string.wcw_inches));
            weightUnit.setText(getResources().getString(R.string.wcw_pounds));

            height1.setInputType(InputType.TYPE_CLASS_NUMBER);
            height2View.setVisibility(View.VISIBLE);

            // Disabling the toggles keeps onToggleBtnClick, which reads bmiObj, from running when
            // there is no record.
            toggleBtnGroup.setEnabled(false);
            toggleBtnImperial.setEnabled(false);
            toggleBtnMatric.setEnabled(false);

            resultBMI
                    .setText(" - ");
            resultCategory.setText(" - ");
            resultGain.setText(" - ");
        } else {
            dateBtn.setText(TimeUtil.getDateString(bmiObj.date.getTime()));
            setMeasurement(getResources().getString(R.string.wcw_imperial));
            // Show data
            bmi = getImperialBMI(bmiObj.weight, bmiObj.height);
            resultBMI
                    .setText(String.format(Locale.US, "%.1f", bmi));
            resultCategory.setText(getCategory(getActivity(), bmi));

            resultGain.setText(getAdjustText(bmi));

        }
    }

    /*
     * Regarding calculating BMI: Metric measures: BMI = kg/m^2 Imperial
     * measures: BMI = lb/in^2 x 703.0
     */
    public double getHeight() {
        // Gives bmiObj's height, or 0 when bmiObj is null, because the null access throws and the
        // empty catch keeps the default of 0.
        double result = 0;

        try {
            result = (bmiObj.height != 0.0 ? bmiObj.height : 0);
        } catch (Exception ex) {
        }

        return result;
    }

    public double getWeight() {
        // Same as getHeight: the weight, or 0 when there is no record.
        double result = 0;

        try {
            result = bmiObj.weight != 0.0 ? bmiObj.weight : 0;
        } catch (Exception ex) {
        }

        return result;
    }

    /**
     * BMI from kilograms and metres, for example 72.58 / 1.63² ≈ 27.32. There is no zero check, so
     * a height of 0 gives Infinity, or NaN when the weight is also 0.
     */
    public static double getMetricBMI(double weight, double height) {
        double result = weight / (height * height);
        return result;
    }

    /**
     * BMI from pounds and inches with the 703 factor, which gives the same value as kg/m² up to
     * rounding of the factor.
     */
    public static double getImperialBMI(double weight, double height) {
        double result = 0;
        result = (703.0D * weight) / (height * height);
        return result;
    }

    /**
     * One metre is 100 × 0.3937 = 39.37 in.
     */
    public static double convertMeters2Inches(double value) {
        double result = 0;
        result = 100 * value * (0.3937D);
        return result;
    }

    /**
     * 2.54 cm per inch, so 64 in gives 1.6256 m.
     */
    public static double convertInches2Meters(double value) {
        double result = 0;
        result = value * 2.54 / 100;
        return result;
    }

    /**
     * 72.58 kg × 2.2046 ≈ 160.01 lb. This factor and the one in convertPounds2Kg multiply to about
     * 1, so a round trip drifts only slightly.
     */
    public static double convertKg2Pounds(double value) {
        double result = 0;
        result = value * (2.2046D);
        return result;
    }

    public static double convertPounds2Kg(double value) {
        double result = 0;
        result = value * (0.4536D);
        return result;
    }

    /**
     * Each band includes its lower bound and excludes its upper bound. For example, 18.5 is normal
     * weight, 24.99 is normal weight and 25 is overweight. Infinity falls in class III.
     */
    public static String getCategory(Context context, double BMI) {
        String category = "";
        if (BMI < 15) {
            category = context
                    .getString(R.string.wcw_very_severely_underweight);
        } else if ((BMI >= 15) && (BMI < 16)) {
            category = context.getString(R.string.wcw_severely_underweight);
        } else if ((BMI >= 16) && (BMI < 18.5)) {
            category = context.getString(R.string.wcw_underweight);
        } else if ((BMI >= 18.5) && (BMI < 25)) {
            category = context.getString(R.string.wcw_normal_weight);
        } else if ((BMI >= 25) && (BMI < 30)) {
            category = context.getString(R.string.wcw_overweight);
        } else if ((BMI >= 30) && (BMI < 35)) {
            category = context.getString(R.string.wcw_obese_class_I);
        } else if ((BMI >= 35) && (BMI < 40)) {
            category = context.getString(R.string.wcw_obese_class_II);
        } else if (BMI >= 40) {
            category = context.getString(R.string.wcw_obese_class_III);
        }
        // A NaN BMI fails every comparison above, so it returns the empty string.
        return category;
    }

    /**
     * Gives the weight change that brings the BMI into the 18.5 to 24.9 range for the current
     * height. Below 18.5 the target is 18.5; at 25 or above the target is 24.9. In between it
     * returns a fixed message with no amount. The change is height² × diff, divided by 703 for
     * pounds, and the unit follows the checked toggle.
     */
    private String getAdjustText(double BMI) {
        double diff = 0;
        String text = "";

        if (BMI < 18.5) {
            diff = 18.5 - BMI;
            text = getString(R.string.wcw_gain);
        } else if (BMI >= 25) {
            diff = BMI - 24.9;
            text = getString(R.string.wcw_lose);
        } else {
            text = getString(R.string.wcw_need_not_loss_or_gain);
            return text;
        }
        // For 64 in and a BMI of 27.46, diff is 2.56. Imperial gives 4096 × 2.56 / 703 ≈ 14.92 lb.
        // Metric gives 1.6256² × 2.56 ≈ 6.77 kg.
        if (toggleBtnGroup.getCheckedRadioButtonId() == R.id.toggleBtnMetric) {
            double meter = convertInches2Meters(bmiObj.height);
            text = text
                    + " "
                    + String.format(Locale.US, "%.2f", (meter * meter * diff))
                    + " " + getString(R.string.wcw_kg);
        } else {
            text = text
                    + " "
                    + String.format(Locale.US, "%.2f",
                    (bmiObj.height * bmiObj.height * diff / 703.0))
                    + " " + getString(R.string.wcw_pounds);
        }
        return text;
    }

    /**
     * Computes the same amount as the instance version from an inches height, without needing a
     * Context. The labels and the unit are fixed English text.
     */
    public static String getAdjustText(double imperialHeight, double bmi, boolean isImperial) {
        double diff = 0;
        String text = "";

        if (bmi < 18.5) {
            diff = 18.5 - bmi;
            text = "Gain ";
        } else if (bmi >= 25) {
            diff = bmi - 24.9;
            text = "Loss ";
        } else {
            text = "Need not loss or gain weight";
            return text;
        }
        // isImperial is the reverse of the instance method's metric check. The metric amount uses
        // the inches height converted to metres.
        if (!isImperial) {
            double meter = convertInches2Meters(imperialHeight);
            text = text
                    + String.format(Locale.US, "%.2f", (meter * meter * diff))
                    + " kg";
        } else {
            text = text
                    + String.format(Locale.US, "%.2f",
                    (imperialHeight * imperialHeight * diff / 703.0))
                    + " lb";
        }
        return text;
    }
}
