/*
 * Lets the user enter a desired daily calorie figure, an intake and an expenditure, works out the
 * net total and its gap to the desire, and saves the result for a chosen date. Amounts are held
 * internally in Calories: the two text watchers convert intake and expenditure as they are typed,
 * typedDesire converts the desire, and showResult converts back to kilojoules for display when
 * that toggle is checked. Calculate locks the inputs and reveals the result, recalculate clears
 * and unlocks them, and record writes through IntakeDatabaseHelper, asking first when the date
 * already has an entry. The date button's text is the record date, parsed back with TimeUtil
 * wherever it is needed.
 */
package com.welvavo.android.womenhealthdiary.wcw.calorieIE;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import com.welvavo.android.womenhealthdiary.wcw.DatePickerDialogFragment;
import com.welvavo.android.womenhealthdiary.wcw.TimeUtil;
import com.welvavo.android.womenhealthdiary.wcw.calorierequirement.CalorieRecord;
import com.welvavo.android.womenhealthdiary.wcw.calorierequirement.DatabaseHelper;

import java.util.Calendar;
import java.util.Locale;

/**
 * This fragment helps to calculate the calorie intake and expenditure.
 */
public class CalIECalculatorFragment extends Fragment implements DatePickerDialog.OnDateSetListener {

    /**
     * Holds no state, so one static instance serves every fragment. RadioGroup only checks and
     * unchecks RadioButton children itself, so this listener pushes in the ToggleButton whose id
     * matches the checked id and releases the others.
     */
    static final RadioGroup.OnCheckedChangeListener ToggleListener = new RadioGroup.OnCheckedChangeListener() {
        // keep only the checked toggle button pushed in
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            for (int i = 0; i < group.getChildCount(); ++i) {
                // Every child of the group must be a ToggleButton, or this cast throws
                // ClassCastException.
                ToggleButton toggleButton = (ToggleButton) group.getChildAt(i);
                toggleButton.setChecked(toggleButton.getId() == checkedId);
            }
        }
    };
    // views
    private TextView calNote;
    /**
     * Its text, in TimeUtil's date format, is the date saved with the record and the date the
     * picker opens on.
     */
    private Button dateBtn;
    private EditText desire;
    private EditText intake;
    private EditText expenditure;
    
    private TextView totalBalanceText;
    private TextView totalText;

    private TextView desireUnit;
    private TextView intakeUnit;
    private TextView expenditureUnit;

    private RadioGroup toggleBtnGroupCalories;

    private ToggleButton toggleBtnCalorie;
    private ToggleButton toggleBtnKilojoules;

    private Button calculateBtn;
    private Button recalculateBtn;
    private Button recordBtn;
    private Button detailBtn;

    private View reCalculateBar;
    private View calIEResultRoot;

    // values
    private double desireValue = 0.0;
    /**
     * These amounts are in Calories whichever unit is shown: kJ input is divided by 4.184 when
     * read, and showResult multiplies by 4.184 for display.
     */
    private double intakeValue = 0.0;
    private double expenditureValue = 0.0;
    /**
     * totalBalance is total minus desire, and total is intake minus expenditure. Both are set only
     * by calculateResult and are kept until the next calculation.
     */
    private double totalBalance = 0.0;
    private double total = 0.0;

    /**
     * The latest CalorieRecord, or null when there is none. Its desireCalorie fills the desire
     * field whenever no desire has been typed.
     */
    private CalorieRecord record;
    /**
     * Set once the user picks a date, so that onResume stops resetting the button to today.
     */
    private boolean dateChosen = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.wcw_fragment_cal_ie_calculate, container, false);
        AdsUtil.setupAds(getActivity(), (LinearLayout) v.findViewById(R.id.adLayout));

        calNote = (TextView) v.findViewById(R.id.cal_note);
        calNote.setText(getString(R.string.wcw_positive_if) + "\n" + getString(R.string.wcw_negative_if));
        dateBtn = (Button) v.findViewById(R.id.date);
        desire = (EditText) v.findViewById(R.id.desireText);
        intake = (EditText) v.findViewById(R.id.intake);
        expenditure = (EditText) v.findViewById(R.id.expenditure);
        desireUnit = (TextView) v.findViewById(R.id.desiredUnit);
        intakeUnit = (TextView) v.findViewById(R.id.intakeUnit);
        expenditureUnit = (TextView) v.findViewById(R.id.expenditureUnit);

        calIEResultRoot = v.findViewById(R.id.calIEResultRoot);
        // The result panel and the recalculate bar start hidden, so calculate is the only action
        // until a result exists.
        calIEResultRoot.setVisibility(View.GONE);

        reCalculateBar = v.findViewById(R.id.reCalculateBar);
        reCalculateBar.setVisibility(View.GONE);

        calculateBtn = (Button) v.findViewById(R.id.calculateBtn);
        recalculateBtn = (Button) v.findViewById(R.id.recalculateBtn);
        recordBtn = (Button) v.findViewById(R.id.recordBtn);
        totalBalanceText = (TextView) v.findViewById(R.id.calorieBalance);
        totalText = (TextView) v.findViewById(R.id.calorieTotal);
        detailBtn = (Button) v.findViewById(R.id.detailBtn);
        detailBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onActivityResult matches request code 123 to take the value this screen returns
                // as the intake.
                startActivityForResult(new Intent(getActivity(), CalIEDetailActivity.class), 123);
            }
        });

        Calendar cal = Calendar.getInstance();
        dateBtn.setText(TimeUtil.getDateString(cal.getTime()));
        dateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the picker on the date currently shown, so reopening it starts from the
                // last choice rather than from today.
                final Calendar date = TimeUtil.getDate(dateBtn.getText().toString());
                final int day = date.get(Calendar.DAY_OF_MONTH);
                final int month = date.get(Calendar.MONTH);
                final int year = date.get(Calendar.YEAR);

                DialogFragment picker = DatePickerDialogFragment.newInstance(day, month, year);
                // The target is this fragment, which implements OnDateSetListener. onDateSet
                // writes the picked date back into the button.
                picker.setTargetFragment(CalIECalculatorFragment.this, 0);
                picker.show(getActivity().getSupportFragmentManager(), "date_picker_dialog");
            }
        });

        desire.setEnabled(true);

        // The desire is seeded from the latest record and formatted in Calories, because Calories
        // is the starting unit.
        record = DatabaseHelper.getInstance(getActivity()).getLatest();
        if (record != null) {
            dateBtn.setText(TimeUtil.getDateString(record.date.getTime()));

            desire.setText(String.format(Locale.US, "%.2f", record.desireCalorie));
        }

        calculateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(v);
                // calculateResult must run before showResult, which only formats the stored
                // values. For example, intake 2000, expenditure 500 and desire 1800 give a total
                // of 1500 and a balance of -300.
                calculateResult();
                showResult();

                calIEResultRoot.setVisibility(View.VISIBLE);
                calculateBtn.setVisibility(View.GONE);
                reCalculateBar.setVisibility(View.VISIBLE);

                // The inputs are locked so the displayed result keeps matching the fields.
                // saveRecord later reads intake and expenditure from these same fields.
                desire.setEnabled(false);
                intake.setEnabled(false);
                expenditure.setEnabled(false);
                dateBtn.setEnabled(false);
            }
        });

        recalculateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the fields fires the attached watchers, which reset intakeValue and
                // expenditureValue to 0. The desire text is kept for the next calculation.
                intake.setText("");
                expenditure.setText("");

                calIEResultRoot.setVisibility(View.GONE);
                calculateBtn.setVisibility(View.VISIBLE);
                reCalculateBar.setVisibility(View.GONE);

                intake.setEnabled(true);
                expenditure.setEnabled(true);
                dateBtn.setEnabled(true);
                desire.setEnabled(true);
            }
        });

        recordBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(v);
                onRecord(v);
            }
        });

        toggleBtnGroupCalories = (RadioGroup) v.findViewById(R.id.toggleGroupCalories);
        toggleBtnGroupCalories.setOnCheckedChangeListener(ToggleListener);
        // Checking Calories here fires ToggleListener, which pushes that toggle in and makes
        // Calories the starting unit for every field.
        toggleBtnGroupCalories.check(R.id.toggleBtnCalories);

        // calorie and kilojoules toggle buttons
        toggleBtnCalorie = (ToggleButton) v.findViewById(R.id.toggleBtnCalories);
        toggleBtnKilojoules = (ToggleButton) v.findViewById(R.id.toggleBtnKilojoules);

        // listen to clicks on those buttons
        toggleBtnCalorie.setOnClickListener(onCaloriesToggleBtnClick);
        // Both toggles share one click handler, which redisplays the values in the unit that was
        // clicked.
        toggleBtnKilojoules.setOnClickListener(onCaloriesToggleBtnClick);

        // This first showResult fills the desire from the record, shows a zero total, sets the
        // unit labels and attaches the two watchers for the first time.
        showResult();
        return v;

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only a successful return from the detail screen that carries a value extra is used.
        // Anything else goes straight to the superclass.
        if (requestCode == 123 && resultCode == Activity.RESULT_OK && data != null && data.hasExtra("value")) {
            // The returned value is taken as Calories.
            if (toggleBtnGroupCalories.getCheckedRadioButtonId() == R.id.toggleBtnCalories) {
                intake.setText(String.valueOf(data.getDoubleExtra("value", 0.0)));
            } else {
                Double value = data.getDoubleExtra("value", 0.0);
                // In kilojoule mode the value is multiplied by 4.184 before it is shown. Setting
                // the text fires intakeTextWatcher, which divides by 4.184 again, so intakeValue
                // stays in Calories: 500 shows as 2092.0 and is stored as 500.
                value *= 4.184;
                intake.setText(String.valueOf(value));
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    private void calculateResult() {
        // Uses the values the watchers stored while the user typed, already in Calories.
        total = intakeValue - expenditureValue;

        try {
            // typedDesire throws NumberFormatException on empty or non-numeric text. The field is
            // then cleared and the desire counts as 0, so the balance equals the total.
            desireValue = typedDesire();
        } catch (NumberFormatException e) {
            desire.setText("");
            desireValue = 0.0;
        }

        totalBalance = total - desireValue;
    }

    /** The typed desire in Calories, read in the unit the toggles show. */
    private double typedDesire() {
        // Kilojoule input is divided by 4.184, so 8368 kJ typed gives 2000 Cal.
        if (toggleBtnGroupCalories.getCheckedRadioButtonId() == R.id.toggleBtnCalories) {
            // in Cal
            return Double.parseDouble(desire.getText().toString());
        }
        // in kJ
        return Double.parseDouble(desire.getText().toString()) / 4.184;
    }

    /**
     * The labels follow the checked toggle. showResult calls this at its end.
     */
    private void updateUnits() {
        if (toggleBtnGroupCalories.getCheckedRadioButtonId() == R.id.toggleBtnCalories) {
            desireUnit.setText(getString(R.string.wcw_cal_day));
            intakeUnit.setText(getString(R.string.wcw_Cal));
            expenditureUnit.setText(getString(R.string.wcw_Cal));
        } else {
            desireUnit.setText(getString(R.string.wcw_kJ_per_day));
            intakeUnit.setText(getString(R.string.wcw_kJ));
            expenditureUnit.setText(getString(R.string.wcw_kJ));
        }
    }

    // does the actual conversion from kJ to Cals or vice versa
    // and updates the last editText view with the total and balance
    private void showResult() {
        // The watchers are detached while the fields are rewritten. Otherwise they would parse the
        // two-decimal text back and replace the full-precision Calorie values with rounded ones.
        expenditure.removeTextChangedListener(expenditureTextWatcher);
        intake.removeTextChangedListener(intakeTextWatcher);

        // entry value is Cal
        if (toggleBtnGroupCalories.getCheckedRadioButtonId() == R.id.toggleBtnCalories) {
            // update the edit text boxes

            if (desireValue != 0) {
                // A typed desire takes priority over the record's. With neither, the field is left
                // as it is.
                desire.setText(String.format(Locale.US, "%.2f", desireValue));
            } else if (record != null) {
                desire.setText(String.format(Locale.US, "%.2f", record.desireCalorie));
            }
            // A zero amount leaves its field as it is, so an empty field stays empty instead of
            // showing 0.00.
            if (intakeValue != 0) {
                intake.setText(String.format(Locale.US, "%.2f", intakeValue));
            }
            if (expenditureValue != 0) {
                expenditure.setText(String.format(Locale.US, "%.2f", expenditureValue));
            }
            // update total and balance
            totalText.setText(String.format(Locale.US, "%.2f " + getString(R.string.wcw_cal_day), total));
            if (totalBalance != 0) {
                totalBalanceText.setText(String.format(Locale.US, "%.2f " + getString(R.string.wcw_Cal), totalBalance));
            }
        }
        // kilojoules
        else {

            // update the edit text boxes
            if (desireValue != 0) {
                // The same rules as the Calorie branch apply, with each Calorie value multiplied
                // by 4.184 for display. A total of 1500 Cal shows as 6276.00 and a balance of -300
                // shows as -1255.20.
                desire.setText(String.format(Locale.US, "%.2f", (desireValue * 4.184)));
            } else if (record != null) {
                desire.setText(String.format(Locale.US, "%.2f", (record.desireCalorie * 4.184)));
            }
            if (intakeValue != 0) {
                intake.setText(String.format(Locale.US, "%.2f", (intakeValue * 4.184)));
            }
            if (expenditureValue != 0) {
                expenditure.setText(String.format(Locale.US, "%.2f", (expenditureValue * 4.184)));
            }
            // update total and balance
            totalText.setText(String.format(Locale.US, "%.2f " + getString(R.string.wcw_kJ_per_day), total * 4.184));
            if (totalBalance != 0) {
                totalBalanceText.setText(String.format(Locale.US, "%.2f kJ", totalBalance * 4.184));
            }

        }

        // set the units
        updateUnits();

        // The watchers are reattached only after the last setText, so later typing is parsed
        // again.
        expenditure.addTextChangedListener(expenditureTextWatcher);
        intake.addTextChangedListener(intakeTextWatcher);
    }

    public void onRecord(View v) {
        playClickSound();
        IntakeDatabaseHelper db = IntakeDatabaseHelper.getInstance(getActivity());

        // The check uses the date in the button. When it matches, the save runs only if the user
        // chooses update, and cancel leaves the database untouched.
        if (db.isExists(TimeUtil.getDate(dateBtn.getText().toString()))) {
            AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).setTitle(getString(R.string.record))
                    .setMessage(getString(R.string.wcw_date_already_exists)).setNegativeButton(android.R.string.cancel, null)
                    .setPositiveButton(getString(R.string.wcw_update), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            saveRecord();
                        }
                    }).create();

            alertDialog.show();
        } else {
            saveRecord();
        }

        db.close();
    }

    public void saveRecord() {
        IntakeDatabaseHelper db = IntakeDatabaseHelper.getInstance(getActivity());
        // entry value is Cal
        if (toggleBtnGroupCalories.getCheckedRadioButtonId() == R.id.toggleBtnCalories) {
            // desireValue, total and totalBalance are already in Calories. Intake and expenditure
            // are read from the fields as displayed, so in kilojoule mode only those two are
            // divided by 4.184.
            db.insert2(TimeUtil.getDate(dateBtn.getText().toString()), desireValue, total, totalBalance, getIntakeValue(),
                    getExpenditureValue());
            db.close();
        } else {

            db.insert2(TimeUtil.getDate(dateBtn.getText().toString()), desireValue, total, totalBalance, getIntakeValue() / 4.184,
                    getExpenditureValue() / 4.184);
            db.close();
        }

        // A parent CalIEFragment is refreshed so that it shows the new entry. Without such a
        // parent, only the toast follows.
        Fragment parent = getParentFragment();
        if (parent != null && parent instanceof CalIEFragment) {
            ((CalIEFragment) parent).refresh();
        }

        Toast.makeText(getActivity(), getString(R.string.wcw_record_added_into_database), Toast.LENGTH_SHORT).show();

    }

    /**
     * Returns the intake field as a number in whatever unit the field shows. Empty or unparseable
     * text gives 0.0.
     */
    public double getIntakeValue() {
        double value = 0.0;
        try {
            if (intake.getText().toString().length() != 0) {
                value = Double.valueOf(intake.getText().toString());
            }
        } catch (Exception e) {
        }
        return value;
    }

    /**
     * Parses the expenditure field the same way getIntakeValue parses the intake field.
     */
    public double getExpenditureValue() {
        double exp = 0.0;
        try {
            if (expenditure.getText().toString().length() != 0) {
                exp = Double.valueOf(expenditure.getText().toString());
            }
        } catch (Exception e) {

        }
        return exp;
    }

    private void hideKeyboard(View v) {
        final InputMethodManager keyboard = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        keyboard.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    // parses the field on every text change and stores the value in Cal
    TextWatcher intakeTextWatcher = new TextWatcher() {

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        // Reads the field rather than s. Empty, blank or non-numeric text sets the value to 0.0.
        public void afterTextChanged(Editable s) {

            if (!TextUtils.isEmpty(intake.getText().toString().trim())) {
                try {
                    intakeValue = Double.parseDouble(intake.getText().toString().trim());
                } catch (NumberFormatException e) {
                    intakeValue = 0.0;
                }
            } else {
                intakeValue = 0.0;
            }

            // A kilojoule entry is divided by 4.184, so 2092 kJ is stored as 500 Cal. Zero needs
            // no conversion.
            if (intakeValue != 0) {
                // entry value is kJ
                if (toggleBtnGroupCalories.getCheckedRadioButtonId() != R.id.toggleBtnCalories) {
                    // convert to Cal
                    intakeValue = intakeValue / 4.184;
                }
            }
        }

    };


    /**
     * Mirrors intakeTextWatcher for the expenditure field and stores the amount in Calories.
     */
    TextWatcher expenditureTextWatcher = new TextWatcher() {

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void afterTextChanged(Editable s) {
            if (!TextUtils.isEmpty(expenditure.getText().toString().trim())) {
                try {
                    expenditureValue = Double.parseDouble(expenditure.getText().toString().trim());
                } catch (NumberFormatException e) {
                    expenditureValue = 0.0;
                }
            } else {
                expenditureValue = 0.0;
            }

            // convert only if value is not 0
            if (expenditureValue != 0) {
                if (toggleBtnGroupCalories.getCheckedRadioButtonId() != R.id.toggleBtnCalories) {
                    // convert to Cal
                    expenditureValue = expenditureValue / 4.184;
                }
            }
        }

    };

    View.OnClickListener onCaloriesToggleBtnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Read the typed desire in the unit shown before the switch.
            try {
                desireValue = typedDesire();
            } catch (NumberFormatException e) {
                desireValue = 0.0;
            }
            ((ToggleButton) v).setChecked(true);
            ((RadioGroup) v.getParent()).check(v.getId());
            // showResult rewrites the fields in the new unit from the Calorie values, so a desire
            // of 2000 Cal becomes 8368.00 kJ.
            showResult();
        }
    };

    private void playClickSound() {
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        Calendar cal = Calendar.getInstance();
        // The picker's month is zero-based like Calendar's, so it is passed on unchanged. The time
        // of day stays at the current time.
        cal.set(year, monthOfYear, dayOfMonth);
        dateBtn.setText(TimeUtil.getDateString(cal.getTime()));
        dateChosen = true;
    }

    @Override
    public void onResume() {

        // Runs after onCreateView and on every return to the fragment, so it replaces the date
        // taken from the latest record with today, unless the user has picked a date.
        if (!dateChosen) {
            Calendar cal = Calendar.getInstance();
            dateBtn.setText(TimeUtil.getDateString(cal.getTime()));
        }
        super.onResume();
    }

}
