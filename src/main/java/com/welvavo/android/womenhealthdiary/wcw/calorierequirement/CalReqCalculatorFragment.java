/*
 * Lets the user enter age, gender, activity level, height and weight in imperial or metric units,
 * computes a daily calorie need and a gain or loss target from them, and saves the result under a
 * chosen date. onCreateView wires the widgets, defaults to imperial units and calories, and
 * prefills height and weight from the first stored BMI row. onCalculate validates the inputs and
 * converts imperial values to kilograms and meters before calling getMetricCalorie. showResult
 * then formats the maintenance and target values in kcal or kJ, and the inputs stay locked until
 * Recalculate is pressed. The calorie and desireCalorie fields carry the last result to
 * saveRecord, which writes it through the database helper, sets up alarms and refreshes the parent
 * fragment.
 */
package com.welvavo.android.womenhealthdiary.wcw.calorierequirement;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.welvavo.android.womenhealthdiary.AdsUtil;
import com.welvavo.android.womenhealthdiary.R;
import com.welvavo.android.womenhealthdiary.wcw.AlarmUtil;
import com.welvavo.android.womenhealthdiary.wcw.DatePickerDialogFragment;
import com.welvavo.android.womenhealthdiary.wcw.TimeUtil;
import com.welvavo.android.womenhealthdiary.wcw.bmi.BMICalculatorFragment;

import java.util.Calendar;
import java.util.Locale;

/**
 * Also acts as the date picker's callback target, so the chosen date comes back through onDateSet
 * and is written onto dateBtn as text.
 */
public class CalReqCalculatorFragment extends Fragment implements DatePickerDialog.OnDateSetListener {

    private View height2View;
    private EditText weight;
    private TextView heightUnit1;
    private TextView heightUnit2;
    private TextView weightUnit;
    private EditText height1;
    private EditText height2;
    private View reCalculateBar;
    private Button reCalculateBtn;
    private Button dateBtn;
    private Button calculateBtn;
    private Button recordBtn;
    private View resultRoot;
    private TextView resultMaintain;
    private TextView resultGainLoss;
    private EditText age;
    private Spinner gender;
    private Spinner activityRate;
    private RadioGroup toggleBtnGroup;
    private ToggleButton toggleBtnImperial;
    private ToggleButton toggleBtnMatric;
    private Spinner gainLossWeight;
    /**
     * Maintenance need in kcal per day from the last successful onCalculate; it stays 0 until
     * then.
     */
    private double calorie;
    /**
     * Target kcal per day, set by showResult as calorie plus the offset for the selected
     * gainLossWeight position; saveRecord stores this value.
     */
    private double desireCalorie;
    private RadioGroup toggleBtnGroupCalories;
    private ToggleButton toggleBtnCalorie;
    private ToggleButton toggleBtnKilojoules;

    /**
     * Stays true while height and weight still hold the prefilled BMI values, so a unit switch can
     * reload them in the new units; any edit made after the watchers are attached sets it to
     * false.
     */
    private boolean initialValue = true;

    /**
     * Attached to height1, height2 and weight only after the prefill in setPrevBMIRecord, so the
     * prefill itself does not clear initialValue.
     */
    private TextWatcher initWatcher = new TextWatcher(){
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count){}

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void afterTextChanged(Editable s) {
            initialValue = false;
        }
    };

    /**
     * The result area and recalculate bar start hidden; only the calculate button shows until a
     * valid calculation succeeds.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.wcw_fragment_cal_req_calculate, container, false);

        AdsUtil.setupAds(getActivity(), (LinearLayout) v.findViewById(R.id.adLayout));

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
        reCalculateBar.setVisibility(View.GONE);
        reCalculateBtn = (Button) v.findViewById(R.id.recalculateBtn);
        recordBtn = (Button) v.findViewById(R.id.recordBtn);
        resultRoot = v.findViewById(R.id.calReqResultRoot);
        resultRoot.setVisibility(View.GONE);

        resultMaintain = (TextView)v.findViewById(R.id.resultMaintain);
        resultGainLoss = (TextView)v.findViewById(R.id.resultGainLoss);
        gender = (Spinner) v.findViewById(R.id.gender);
        activityRate = (Spinner) v.findViewById(R.id.activityLevel);
        age = (EditText) v.findViewById(R.id.ageText);
        gainLossWeight = (Spinner) v.findViewById(R.id.gainLossWeight);

        // Recomputes the target each time a gain/loss position is picked, including the
        // programmatic setSelection(4) in setMeasurement; before any calculation this works from
        // calorie 0 while the result area is still hidden.
        gainLossWeight.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                showResult();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });

        Calendar cal = Calendar.getInstance();
        dateBtn.setText(TimeUtil.getDateString(cal.getTime()));
        dateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Parses the button's current text back into a Calendar so the picker opens on the
                // date already shown; MONTH is zero-based, as the picker expects.
                Calendar date = TimeUtil.getDate(dateBtn.getText().toString());
                int day = date.get(Calendar.DAY_OF_MONTH);
                int month = date.get(Calendar.MONTH);
                int year = date.get(Calendar.YEAR);

                DialogFragment picker = DatePickerDialogFragment.newInstance(day, month, year);
                // Makes this fragment the target so the picker's result can reach onDateSet.
                picker.setTargetFragment(CalReqCalculatorFragment.this, 0);
                picker.show(getActivity().getSupportFragmentManager(), "date_picker_dialog");
            }
        });

        calculateBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(final View v) {
                onCalculate(v);
        }});
        // Clears the entries, sets the date back to today and unlocks the inputs, but leaves the
        // unit toggles and gainLossWeight as they are. The setText("") calls fire initWatcher, so
        // initialValue becomes false and a later unit switch will not reload the BMI record.
        reCalculateBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(final View v) {

                age.setEnabled(true);
                age.setText("");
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
                resultRoot.setVisibility(View.GONE);

                toggleBtnGroup.setEnabled(true);
                toggleBtnImperial.setEnabled(true);
                toggleBtnMatric.setEnabled(true);

                activityRate.setSelection(0);
                activityRate.setEnabled(true);
                gender.setSelection(0);
                gender.setEnabled(true);
            }});
        recordBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(final View v) {
                onRecord(v);
        }});

        // The group must be checked before setMeasurement runs, because setMeasurement reads the
        // checked id to choose the imperial or metric gainLossWeight array.
        toggleBtnGroup = (RadioGroup) v.findViewById(R.id.toggleGroup);
        toggleBtnGroup.setOnCheckedChangeListener(ToggleListener);
        toggleBtnGroup.check(R.id.toggleBtnImperial);
        setMeasurement(getString(R.string.wcw_imperial));

        toggleBtnImperial = (ToggleButton)v.findViewById(R.id.toggleBtnImperial);
        toggleBtnMatric = (ToggleButton)v.findViewById(R.id.toggleBtnMetric);
        // Clicks go through onToggleBtnClick, which clears the fields and relabels the units
        // rather than relying on the raw toggle state.
        toggleBtnImperial.setOnClickListener(onToggleBtnClick);
        toggleBtnMatric.setOnClickListener(onToggleBtnClick);

        toggleBtnGroupCalories = (RadioGroup) v.findViewById(R.id.toggleGroupCalories);
        toggleBtnGroupCalories.setOnCheckedChangeListener(ToggleListener);
        // Calories is the default energy unit; kilojoules is produced only at display time in
        // showResult.
        toggleBtnGroupCalories.check(R.id.toggleBtnCalories);
        toggleBtnCalorie = (ToggleButton)v.findViewById(R.id.toggleBtnCalories);
        toggleBtnKilojoules = (ToggleButton)v.findViewById(R.id.toggleBtnKilojoules);
        toggleBtnCalorie.setOnClickListener(onCaloriesToggleBtnClick);
        toggleBtnKilojoules.setOnClickListener(onCaloriesToggleBtnClick);

        //-- setup values when use current size as default
        initialValue = true;
        // Runs after the imperial default is set, so the stored inches and pounds go in
        // unconverted; it also attaches initWatcher afterwards.
        setPrevBMIRecord();
        //--

        return v;
    }

    /**
     * Reads height in inches and weight in pounds from the first row of the BMI table and writes
     * them into the fields in the units now selected; with no row, the fields stay empty. Imperial
     * example: h = 65 and w = 150.1234 give 5 ft, 5.0 in and 150.123 lb. Metric example: h = 65
     * gives 1.651 m, shown as "1.65"; height2 is left empty because metric hides it.
     */
    private void setPrevBMIRecord(){
        double h;
        double w;
        com.welvavo.android.womenhealthdiary.wcw.bmi.DatabaseHelper db =
                com.welvavo.android.womenhealthdiary.wcw.bmi.DatabaseHelper.getInstance(getActivity());
        if(db.containBMIRecord()){
            Cursor c = db.getBMI();
            c.moveToFirst();
            if (!(c == null || c.isAfterLast())){
                h = c.getDouble(c.getColumnIndex("height"));
                w = c.getDouble(c.getColumnIndex("weight"));
                c.close();
                db.close();
                if (toggleBtnGroup.getCheckedRadioButtonId() != (R.id.toggleBtnMetric)){
                    int feet = (int) (h / 12);
                    // Keeps three decimals of the remainder, so for example 70.25 inches becomes 5
                    // feet and 10.25 inches.
                    double inches = (double)Math.round((h % 12) * 1000)/1000; //3 dec. rounding
                    height1.setText(String.valueOf(feet));
                    height2.setText(String.valueOf(inches));
                    // Multiplying by 1000, rounding and dividing back rounds the pounds to three
                    // decimals.
                    double pounds = w*1000; //rounding:
                    pounds = Math.round(pounds);
                    pounds = pounds /1000;
                    weight.setText(String.valueOf(pounds));
                }
                else{
                    double meters = BMICalculatorFragment.convertInches2Meters(h);
                    height1.setText(String.format(Locale.US, "%.2f", meters));
                    // Rounds kilograms to four decimals here, though the "%.2f" format then shows
                    // only two.
                    double kg_rounded = BMICalculatorFragment.convertPounds2Kg(w) * 10000;
                    kg_rounded = Math.round(kg_rounded);
                    kg_rounded = kg_rounded / 10000;
                    weight.setText(String.format(Locale.US, "%.2f", kg_rounded));
                }

            }
            else{
                c.close();
                db.close();
            }

        }
        // Attached after the setText calls above so the prefill does not count as a user edit.
        height1.addTextChangedListener(initWatcher);
        height2.addTextChangedListener(initWatcher);
        weight.addTextChangedListener(initWatcher);
        db.close();

    }
    /**
     * Empties every entry and resets age-related selections before relabeling, so switching units
     * never leaves values typed in the other unit system. Metric shows a single decimal meters
     * field; imperial shows whole feet plus a separate inches field.
     */
    private void setMeasurement(String measurement){

        age.setText("");
        height1.setText("");
        height2.setText("");
        weight.setText("");
        activityRate.setSelection(0);
        gender.setSelection(0);


        if(measurement.equals(getString(R.string.wcw_metric))){
            heightUnit1.setText(getString(R.string.wcw_m));
            heightUnit2.setText(getString(R.string.wcw_cm));
            weightUnit.setText(getString(R.string.wcw_kg));

            // Metric height is fractional meters, so decimals are allowed; the imperial branch
            // below allows whole feet only.
            height1.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            height2View.setVisibility(View.GONE);
        }
        else{
            heightUnit1.setText(getString(R.string.wcw_feet));
            heightUnit2.setText(getString(R.string.wcw_inches));
            weightUnit.setText(getString(R.string.wcw_pounds));

            height1.setInputType(InputType.TYPE_CLASS_NUMBER);
            height2View.setVisibility(View.VISIBLE);
        }

        //---
        if(toggleBtnGroup.getCheckedRadioButtonId()==R.id.toggleBtnMetric){
            // The array is chosen from the group's checked id, not from the measurement argument,
            // so callers must check the group first. Position 4 is the no-change default that
            // showResult maps to desireCalorie = calorie.
            ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(
                    getActivity(), android.R.layout.simple_spinner_item,
                    getResources().getStringArray(R.array.weight_Metric));
            spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            gainLossWeight.setAdapter(spinnerArrayAdapter);
            gainLossWeight.setSelection(4);
        }
        else{
            ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(
                    getActivity(), android.R.layout.simple_spinner_item,
                    getResources().getStringArray(R.array.weight_Imperial));
            spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            gainLossWeight.setAdapter(spinnerArrayAdapter);
            gainLossWeight.setSelection(4);
        }
    }

    /**
     * Turns each RadioGroup of ToggleButtons into a single choice by checking only the child whose
     * id matches checkedId. Every child of the group is cast to ToggleButton, so any other child
     * view would throw ClassCastException.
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

    View.OnClickListener onToggleBtnClick = new View.OnClickListener() {
        @Override
        public void onClick(View view){
            // Clicking an already selected toggle would switch it off, so it is forced back on and
            // nothing else changes.
            if (((RadioGroup) view.getParent()).getCheckedRadioButtonId() == view.getId()) {
                ((ToggleButton) view).setChecked(true);
                return;
            }
            // Watchers come off first so that the setText("") calls in setMeasurement do not flip
            // initialValue; setPrevBMIRecord attaches them again when it runs.
            height1.removeTextChangedListener(initWatcher);
            height2.removeTextChangedListener(initWatcher);
            weight.removeTextChangedListener(initWatcher);

            ((RadioGroup) view.getParent()).check(view.getId());
            if (((RadioGroup) view.getParent()).getCheckedRadioButtonId() == R.id.toggleBtnMetric) {
                setMeasurement(getString(R.string.wcw_metric));
            } else {
                setMeasurement(getString(R.string.wcw_imperial));
            }

            // Reloads the BMI values in the new units only if the user has not typed over the
            // prefill.
            if(initialValue){
                setPrevBMIRecord();
            }
        }
    };

    /**
     * Re-checks the clicked toggle so a second click cannot turn it off, then redraws both results
     * in the chosen energy unit.
     */
    View.OnClickListener onCaloriesToggleBtnClick = new View.OnClickListener() {
        @Override
        public void onClick(View view){
            ((ToggleButton) view).setChecked(true);
            ((RadioGroup) view.getParent()).check(view.getId());
            showResult();
        }
    };

    /**
     * Formats calorie and desireCalorie to two decimals, and multiplies by 4.184 when kilojoules
     * is chosen, so 2000 kcal shows as 8368.00 kJ per day. Metric targets move in steps of 275
     * kcal and imperial ones in steps of 250, with position 4 meaning no change. For example,
     * metric position 1 gives calorie - 825.
     */
    private void showResult(){
        //Calculate here
        if(toggleBtnGroupCalories.getCheckedRadioButtonId()==R.id.toggleBtnCalories)
            resultMaintain.setText(String.format(Locale.US, "%.2f ", calorie) +getString(R.string.wcw_cal_day));
        else
            resultMaintain.setText(String.format(Locale.US, "%.2f ", calorie*4.184) +getString(R.string.wcw_kJ_per_day));


        //metric
        if(toggleBtnGroup.getCheckedRadioButtonId()==R.id.toggleBtnMetric){
            switch (gainLossWeight.getSelectedItemPosition()){
                case 0:
                    desireCalorie=calorie-1100;
                    break;
                case 1:
                    desireCalorie=calorie-825;
                    break;
                case 2:
                    desireCalorie=calorie-550;
                    break;
                case 3:
                    desireCalorie=calorie-275;
                    break;
                case 4:
                    desireCalorie=calorie;
                    break;
                case 5:
                    desireCalorie=calorie+275;
                    break;
                case 6:
                    desireCalorie=calorie+550;
                    break;
                case 7:
                    desireCalorie=calorie+825;
                    break;
                case 8:
                    desireCalorie=calorie+1100;
                    break;
                // Any position beyond the nine listed cases, including -1 when nothing is
                // selected, gives a target of 0.
                default:
                    desireCalorie=0;
            }
        }
        else{
            switch (gainLossWeight.getSelectedItemPosition()){
                case 0:
                    desireCalorie=calorie-1000;
                    break;
                case 1:
                    desireCalorie=calorie-750;
                    break;
                case 2:
                    desireCalorie=calorie-500;
                    break;
                case 3:
                    desireCalorie=calorie-250;
                    break;
                case 4:
                    desireCalorie=calorie;
                    break;
                case 5:
                    desireCalorie=calorie+250;
                    break;
                case 6:
                    desireCalorie=calorie+500;
                    break;
                case 7:
                    desireCalorie=calorie+750;
                    break;
                case 8:
                    desireCalorie=calorie+1000;
                    break;
                default:
                    desireCalorie=0;

            }
        }
        if(toggleBtnGroupCalories.getCheckedRadioButtonId()==R.id.toggleBtnCalories)
            resultGainLoss.setText(String.format(Locale.US, "%.2f ", desireCalorie) +getString(R.string.wcw_cal_day));
        else
            resultGainLoss.setText(String.format(Locale.US, "%.2f ", desireCalorie*4.184) +getString(R.string.wcw_kJ_per_day));

    }

    /**
     * Returns 0 when the field is empty or does not parse as an int; onCalculate treats 0 as
     * invalid.
     */
    public int getAge(){
        int myAge=0;
        try{
            if (age.getText().toString().length()!=0){
                myAge = Integer.parseInt(age.getEditableText().toString());
            }
        }
        catch (Exception e){}
        return myAge;
    }
    /**
     * Adds meters from height1 to centimeters from height2 divided by 100, so "1" and "70" give
     * 1.70. In metric mode height2 is hidden and cleared, so normally only height1 counts. A parse
     * failure on height1 returns 0, while a failure on height2 keeps the height1 value.
     */
    public double getMetricHeight(){
        double heightValue=0;
        try{
            if (height1.getText().toString().length()!=0){
                heightValue=Double.valueOf(height1.getText().toString());
            }
            if (height2.getText().toString().length()!=0){
                heightValue=heightValue+Double.valueOf(height2.getText().toString())/100;
            }
        }

        catch(Exception e){}

        return heightValue;
    }
    /**
     * Returns kilograms as typed, or 0 when the field is empty or not a number.
     */
    public double getMetricWeight(){
        double weightValue=0;
        try{
            if (weight.getText().toString().length()!=0){
                weightValue=Double.valueOf(weight.getText().toString());
            }
        }

        catch(Exception e){}

        return weightValue;
    }

    /**
     * Converts feet to inches and adds the inches field, so 5 ft 6 in gives 66. A parse failure in
     * height2 keeps the feet part.
     */
    public double getImperialHeight(){
        double heightValue=0;
        try{
            if (height1.getText().toString().length()!=0){
                heightValue=Double.valueOf(height1.getText().toString())*12;
            }
            if (height2.getText().toString().length()!=0){
                heightValue=heightValue+Double.valueOf(height2.getText().toString());
            }
        }

        catch(Exception e){}

        return heightValue;
    }

    /**
     * Returns pounds as typed, or 0 when empty or unparseable; the unit is only a label, so this
     * matches getMetricWeight apart from the name.
     */
    public double getImperialWeight(){
        double weightValue=0;
        try{
            if (weight.getText().toString().length()!=0){
                weightValue=Double.valueOf(weight.getText().toString());
            }
        }

        catch(Exception e){}

        return weightValue;
    }

    /**
     * These positions are saved as they are by saveRecord and passed to getMetricCalorie.
     */
    private int getTarget(){
        return gainLossWeight.getSelectedItemPosition();
    }
    private int getGender(){
        return gender.getSelectedItemPosition();
    }
    private int getActivityLvl(){
        return activityRate.getSelectedItemPosition();
    }

    /**
     * Validates age first, then height and then weight, stopping at the first failure with a
     * Toast. Metric accepts 1 to 3 m and 20 to 200 kg. Imperial accepts inches 0 to 12, a total
     * height of 48 to 96 in and a weight of 50 to 400 lb, and converts to kg and m before the
     * shared formula. On success it stores calorie, shows the result, locks every input and swaps
     * the calculate button for the recalculate bar.
     */
    public void onCalculate(View v){
        playClickSound();
        hideKeyboard(v);
        double weightValue;
        double heightValue;

        int mAge=0;
        try{
            mAge=Integer.parseInt(age.getEditableText().toString());
        }
        catch (Exception e){}
        // An empty or unparseable age leaves mAge at 0 and is rejected here.
        if(mAge ==0){
            Toast.makeText(getActivity(), getString(R.string.wcw_age_must_be_greater), Toast.LENGTH_SHORT).show();
        }else{

            if(toggleBtnGroup.getCheckedRadioButtonId()==R.id.toggleBtnMetric){
                heightValue=getMetricHeight();
                if(heightValue<1 ||heightValue>3){
                    Toast.makeText(getActivity(), getString(R.string.wcw_height_between_one_to_three), Toast.LENGTH_SHORT)
                            .show();
                }
                else{
                    weightValue=getMetricWeight();
                    if(weightValue<20 || weightValue>200){
                        Toast.makeText(getActivity(), getString(R.string.wcw_weight_between_twenty_to_twohundred), Toast.LENGTH_SHORT)
                                .show();
                    }
                    else{
                        calorie=getMetricCalorie(weightValue,heightValue,getGender(),getActivityLvl(), mAge);

                        showResult();

                        age.setEnabled(false);
                        height1.setEnabled(false);
                        height2.setEnabled(false);
                        weight.setEnabled(false);
                        dateBtn.setEnabled(false);

                        reCalculateBar.setVisibility(View.VISIBLE);
                        calculateBtn.setVisibility(View.GONE);
                        resultRoot.setVisibility(View.VISIBLE);

                        toggleBtnGroup.setEnabled(false);
                        toggleBtnImperial.setEnabled(false);
                        toggleBtnMatric.setEnabled(false);

                        activityRate.setEnabled(false);
                        gender.setEnabled(false);
                    }
                }
            }else{
                double inches;
                if (height2.getText().toString().length()!=0){
                    // Starting at -1 makes a non-numeric inches entry fail the range check below;
                    // an empty inches field skips this check and counts as 0.
                    inches=-1;
                    try{
                        inches=Double.valueOf(height2.getText().toString());
                    }
                    catch(NumberFormatException e){}
                    if(inches<0 ||inches>12){
                        Toast.makeText(getActivity(), getString(R.string.wcw_inches_between_zero_to_twelve), Toast.LENGTH_SHORT).show();
                        return;
                    }
                }

                heightValue=getImperialHeight();
                // 48 to 96 inches is 4 to 8 feet; for example, 8 ft 0.5 in totals 96.5 and is
                // rejected.
                if(heightValue<48 ||heightValue>96){
                    Toast.makeText(getActivity(), getString(R.string.wcw_height_between_four_to_eight_feet), Toast.LENGTH_SHORT)
                            .show();
                }
                else{
                    weightValue=getImperialWeight();
                    if(weightValue<50 || weightValue>400){
                        Toast.makeText(getActivity(), getString(R.string.wcw_weight_from_fifty_to_fourhundred), Toast.LENGTH_SHORT)
                                .show();
                    }
                    else{
                        // Imperial inputs are converted to kilograms and meters so both unit
                        // systems share getMetricCalorie.
                        calorie=getMetricCalorie(convertPounds2Kg(weightValue),
                                convertInches2Meters(heightValue),getGender(),
                                getActivityLvl(), mAge);

                        showResult();

                        age.setEnabled(false);
                        height1.setEnabled(false);
                        height2.setEnabled(false);
                        weight.setEnabled(false);
                        dateBtn.setEnabled(false);

                        reCalculateBar.setVisibility(View.VISIBLE);
                        calculateBtn.setVisibility(View.GONE);
                        resultRoot.setVisibility(View.VISIBLE);

                        toggleBtnGroup.setEnabled(false);
                        toggleBtnImperial.setEnabled(false);
                        toggleBtnMatric.setEnabled(false);

                        activityRate.setEnabled(false);
                        gender.setEnabled(false);
                    }
                }
            }
        }
    }

    /**
     * Computes a base value from kilograms, meters (times 100 to get centimeters) and age, then
     * scales it by the activity factor. Example: gender 1, 60 kg, 1.65 m, age 30 gives 600 +
     * 1031.25 - 150 - 161 = 1320.25, and activity 0 gives 1320.25 × 1.2 = 1584.3. An unknown
     * gender or activity index yields 0, and the weightValue parameter is reused as the running
     * total.
     */
    public static double getMetricCalorie(double weightValue,double heightValue,int gender,int activityRate, int age){
        switch (gender){
            case 0: // m:
                weightValue= (10* weightValue) +(6.25*heightValue*100) - (5*age) +5;
                break;
            case 1://f:
                weightValue= (10* weightValue) +(6.25*heightValue*100) - (5*age) -161;
                break;
            default:
                weightValue=0;
                break;
        }
        // Positions 0 to 4 map to factors 1.2, 1.375, 1.55, 1.725 and 1.9.
        switch (activityRate){
            case 0:
                weightValue=weightValue*1.2;
                break;
            case 1:
                weightValue=weightValue*1.375;
                break;
            case 2:
                weightValue=weightValue*1.55;
                break;
            case 3:
                weightValue=weightValue*1.725;
                break;
            case 4:
                weightValue=weightValue*1.9;
                break;
            default:
                weightValue=0;
                break;
        }
        return weightValue;
    }

    /**
     * Looks up the date on the button; if a record exists, the save waits for the user to confirm
     * Update, otherwise it happens at once. This helper is the calorie-requirement DatabaseHelper,
     * not the BMI one used in setPrevBMIRecord.
     */
    public void onRecord(View v){
        playClickSound();
        DatabaseHelper db= DatabaseHelper.getInstance(getActivity());
        if(db.isExists(TimeUtil.getDate(dateBtn.getText().toString()))){
            final AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity())
                .setTitle(getString(R.string.record))
                .setMessage(getString(R.string.wcw_date_already_exists))
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(getString(R.string.wcw_update), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        saveRecord();
                    }});
            dialog.create().show();
        }
        else{
            saveRecord();
        }
        // The dialog is non-blocking, so this runs before any confirm; saveRecord gets its own
        // helper when it runs.
        db.close();
    }

    /**
     * Re-reads the entries and stores height in meters and weight in kilograms in both unit modes,
     * together with calorie and desireCalorie in kcal, whatever energy unit is shown. It relies on
     * onCalculate and showResult having filled those two fields.
     */
    public void saveRecord(){
        DatabaseHelper db= DatabaseHelper.getInstance(getActivity());
        if(toggleBtnGroup.getCheckedRadioButtonId()==R.id.toggleBtnMetric){
            db.insert2(TimeUtil.getDate(dateBtn.getText().toString()), calorie, desireCalorie, getMetricWeight(),
                    getMetricHeight(), getGender(), getActivityLvl(), getAge(), getTarget());
            db.close();
        }else{
            db.insert2(TimeUtil.getDate(dateBtn.getText().toString()), calorie, desireCalorie, convertPounds2Kg(getImperialWeight()),
                    convertInches2Meters(getImperialHeight()), getGender(), getActivityLvl(), getAge(), getTarget());
            db.close();
        }

        // Alarm setup runs after the insert, with the new record already stored.
        AlarmUtil.setupCalReqAlarms(getActivity());

        // Refreshes only when hosted inside a CalRequirementFragment; as a standalone fragment,
        // only the Toast confirms the save.
        Fragment parent = getParentFragment();
        if (parent != null && parent instanceof CalRequirementFragment) {
            ((CalRequirementFragment) parent).refresh();
        }

        Toast.makeText(getActivity(), getString(R.string.wcw_record_added_into_database), Toast.LENGTH_SHORT)
                .show();
    }

    /**
     * Uses 0.3937 inches per centimeter, so 1 m gives 39.37 in.
     */
    public static double convertMeters2Inches(double meters) {
        return (meters*100 * 0.3937);
    }
    public static double convertInches2Meters(double inches) {
        return (inches * 2.54)/100;
    }
    public static double convertKg2Pounds(double kg) {
        return (kg * 2.2046);
    }
    /**
     * Example: 150 lb × 0.4536 = 68.04 kg. The factors here and in convertKg2Pounds are rounded,
     * so a round trip is not exact.
     */
    public static double convertPounds2Kg(double pounds) {
        return (pounds * 0.4536);
    }

    /**
     * Maps a BMI value to a localized band label, with each band's upper bound exclusive, so 18.5
     * is normal and 25 is overweight. A NaN input matches no branch and returns an empty string.
     */
    public static String getCategory(Context context, double bmi){
        String category="";
        if (bmi<15) { category=context.getString(R.string.wcw_very_severely_underweight); }
        else if(bmi>=15 && bmi<16){ category=context.getString(R.string.wcw_severely_underweight);}
        else if(bmi>=16 && bmi<18.5){ category=context.getString(R.string.wcw_underweight);}
        else if(bmi>=18.5 && bmi<25) { category=context.getString(R.string.wcw_normal_weight);}
        else if(bmi>=25 && bmi<30) { category=context.getString(R.string.wcw_overweight);}
        else if(bmi>=30 && bmi<35) { category=context.getString(R.string.wcw_obese_class_I);}
        else if(bmi>=35 && bmi<40) { category=context.getString(R.string.wcw_obese_class_II);}
        else if (bmi>=40) { category=context.getString(R.string.wcw_obese_class_III); }
        return category;
    }

    /**
     * Closes the soft keyboard for the window of the clicked view, so the keyboard does not cover
     * any validation Toast.
     */
    private void hideKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    private void playClickSound() {
    }

    /**
     * Keeps the current time of day and replaces only the date fields; monthOfYear is zero-based,
     * matching Calendar.set.
     */
    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        Calendar cal = Calendar.getInstance();
        cal.set(year, monthOfYear, dayOfMonth);
        dateBtn.setText(TimeUtil.getDateString(cal.getTime()));
    }
}
