/*
 * Shows the most recent calorie requirement record as a read-only form: date, gender, age,
 * activity level, height, weight, goal, and the resulting maintenance and goal intakes.
 * onCreateView binds every widget and then calls getRecord, which loads the record once;
 * showResult fills all widgets from it. Two toggle groups choose imperial or metric body measures
 * and calories or kilojoules. A tap on either group only reruns showResult against the same stored
 * record. With no record, dashes are shown and the toggles are disabled; every input widget is
 * disabled after loading, so nothing here is edited or saved.
 */
package com.welvavo.android.womenhealthdiary.wcw.calorierequirement;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.welvavo.android.womenhealthdiary.R;
import com.welvavo.android.womenhealthdiary.wcw.TimeUtil;
import com.welvavo.android.womenhealthdiary.wcw.bmi.BMISummaryFragment;

import java.util.Calendar;
import java.util.Locale;

public class CalReqSummaryFragment extends android.support.v4.app.Fragment{
    private Spinner gender;
    private Spinner activityRate;
    private EditText age;

    private View resultRoot;
    private TextView resultMaintain;
    private TextView resultGainLoss;

    private Spinner gainLossWeight;

    private Button dateBtn;

    private ToggleButton toggleBtnImperial;
    private ToggleButton toggleBtnMatric;
    private ToggleButton toggleBtnCalorie;
    private ToggleButton toggleBtnKilojoules;

    private CalorieRecord calRecord;
    private EditText height1;
    private EditText height2;
    private EditText weight;
    private TextView heightUnit1;
    private TextView heightUnit2;
    private TextView weightUnit;
    private View height2View;

    private RadioGroup toggleBtnGroup;
    private RadioGroup toggleBtnGroupCalories;

    private double weightValue;
    private double heightValue;

    /**
     * Forces the tapped button to stay on, checks it in its group and redraws. Both branches
     * render the same way because showResult itself reads which unit system is checked.
     */
    View.OnClickListener onToggleBtnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v)
        {
            ((ToggleButton) v).setChecked(true);
            ((RadioGroup)v.getParent()).check(v.getId());
            if( ((RadioGroup)v.getParent()).getCheckedRadioButtonId() == R.id.toggleBtnMetric)
            {
                showResult();
            }
            else{
                showResult();
            }
        }
    };

    /**
     * Same pattern for the calories and kilojoules pair; showResult picks the energy unit from
     * this group's checked id.
     */
    View.OnClickListener onCaloriesToggleBtnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v)
        {
            ((ToggleButton) v).setChecked(true);
            ((RadioGroup)v.getParent()).check(v.getId());
            showResult();
        }
    };

    public static Fragment newInstance() {
        return new CalReqSummaryFragment();
    }

    /**
     * Shared by both groups. It turns on the child with the checked id and turns off every other
     * child, so each toggle pair behaves like radio buttons. Every child must be a ToggleButton.
     */
    static final RadioGroup.OnCheckedChangeListener ToggleListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            for(int i = 0; i < group.getChildCount(); i += 1) {
                ToggleButton view = (ToggleButton) group.getChildAt(i);
                view.setChecked(view.getId() == checkedId);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.wcw_fragment_cal_req_summary, container, false);

        height1 = (EditText) v.findViewById(R.id.editText1);
        height2 = (EditText) v.findViewById(R.id.editText2);
        height2View =  v.findViewById(R.id.viewHeightUnit2);
        weight = (EditText) v.findViewById(R.id.editText3);
        heightUnit1= (TextView) v.findViewById(R.id.editTextUnit1);
        heightUnit2 = (TextView) v.findViewById(R.id.editTextUnit2);
        weightUnit = (TextView) v.findViewById(R.id.editTextUnit3);

        dateBtn = (Button) v.findViewById(R.id.date);
        gender = (Spinner)v.findViewById(R.id.gender);
        activityRate = (Spinner)v.findViewById(R.id.activityLevel);
        age = (EditText)v.findViewById(R.id.ageText);

        resultRoot = v.findViewById(R.id.calReqResultRoot);
        // The result area is always visible; with no record it holds dashes instead of values.
        resultRoot.setVisibility(View.VISIBLE);
        resultMaintain = (TextView)v.findViewById(R.id.resultMaintain);
        resultGainLoss = (TextView)v.findViewById(R.id.resultGainLoss);

        gainLossWeight = (Spinner)v.findViewById(R.id.gainLossWeight);

        toggleBtnGroup = (RadioGroup)v.findViewById(R.id.toggleGroup);
        toggleBtnGroup.setOnCheckedChangeListener(ToggleListener);
        // Imperial is the starting unit system. The check works here before the button fields are
        // assigned because it goes through the group.
        toggleBtnGroup.check(R.id.toggleBtnImperial);

        toggleBtnImperial = (ToggleButton) v.findViewById(R.id.toggleBtnImperial);
        toggleBtnMatric = (ToggleButton) v.findViewById(R.id.toggleBtnMetric);
        toggleBtnImperial.setOnClickListener(onToggleBtnClick);
        toggleBtnMatric.setOnClickListener(onToggleBtnClick);

        toggleBtnGroupCalories = (RadioGroup)v.findViewById(R.id.toggleGroupCalories);
        toggleBtnGroupCalories.setOnCheckedChangeListener(ToggleListener);
        // Calories is the starting energy unit. Both groups must hold their defaults before
        // getRecord runs, because showResult branches on their checked ids.
        toggleBtnGroupCalories.check(R.id.toggleBtnCalories);
        toggleBtnCalorie= (ToggleButton) v.findViewById(R.id.toggleBtnCalories);
        toggleBtnKilojoules= (ToggleButton) v.findViewById(R.id.toggleBtnKilojoules);
        toggleBtnCalorie.setOnClickListener(onCaloriesToggleBtnClick);
        toggleBtnKilojoules.setOnClickListener(onCaloriesToggleBtnClick);

        //get Record
        getRecord();

        // Input are disable now
        dateBtn.setEnabled(false);
        // The goal spinner is disabled like the other inputs, but setMeasurement still replaces
        // its list and selection on every redraw.
        gainLossWeight.setEnabled(false);
        height1.setEnabled(false);
        height2.setEnabled(false);
        weight.setEnabled(false);
        gender.setEnabled(false);
        activityRate.setEnabled(false);
        age.setEnabled(false);

        return v;
    }

    /**
     * Fills the height and weight fields, their unit labels and the goal spinner for one unit
     * system. Any measure string other than the metric resource text takes the imperial branch.
     * weightPosition selects an entry in the goal list loaded for that unit.
     */
    private void setMeasurement(final String measure, int weightPosition)
    {
        if(measure.equals(getString(R.string.wcw_metric)))
        {
            // Metric puts the whole height, treated as metres and rounded to three decimals, in
            // the first field and hides the second height field.
            height1.setText(String.valueOf(roundValue(getHeight())));
            height2.setText("");
            weight.setText(String.valueOf(roundValue(getWeight())));

            heightUnit1.setText(getString(R.string.wcw_m));
            heightUnit2.setText(getString(R.string.wcw_cm));
            weightUnit.setText(getString(R.string.wcw_kg));

            height1.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            height2View.setVisibility(View.GONE);

            ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(getActivity(),
                    android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.weight_Metric));
            spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            gainLossWeight.setAdapter(spinnerArrayAdapter);
            gainLossWeight.setSelection(weightPosition);

        }else{
            // Imperial splits the height into whole feet and leftover inches. For example, 70.6
            // total inches rounds to 71, and 71 / 12 gives 5 feet while 71 % 12 gives 11 inches.
            heightValue = getHeight();
            // The inch total is rounded first, so 66 in stored as 1.6764 m shows as 5 and 6.
            int feet = (int)(Math.round(BMISummaryFragment.convertMeters2Inches(heightValue))/12);
            int inches = (int)(Math.round(BMISummaryFragment.convertMeters2Inches(heightValue))%12);
            this.height1.setText(String.valueOf(feet));
            this.height2.setText(String.valueOf(inches));
            // Weight is converted from kilograms to pounds first and then rounded to three
            // decimals.
            this.weight.setText(String.valueOf(roundValue(BMISummaryFragment.convertKg2Pounds(getWeight()))));

            heightUnit1.setText(getResources().getString(R.string.wcw_feet));
            heightUnit2.setText(getResources().getString(R.string.wcw_inches));
            weightUnit.setText(getResources().getString(R.string.wcw_pounds));

            // Feet are whole numbers, so the first field drops the decimal flag that metric
            // allows.
            this.height1.setInputType(InputType.TYPE_CLASS_NUMBER);
            height2View.setVisibility(View.VISIBLE);

            ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(getActivity(),
                    android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.weight_Imperial));
            spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            gainLossWeight.setAdapter(spinnerArrayAdapter);
            gainLossWeight.setSelection(weightPosition);
        }
    }

    /**
     * Rounds to three decimal places: 1.67643 becomes 1676.43, rounds to 1676 and divides back to
     * 1.676. The 1000.0 divisor keeps the division in floating point.
     */
    private double roundValue(double value)
    {
        return Math.round( value * 1000 ) / 1000.0;
    }

    /**
     * Rebuilds the gender spinner and selects the stored index; only 0 and 1 are kept, and any
     * other value falls back to 0.
     */
    private void setGender(int position)
    {
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.gender_array));
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        gender.setAdapter(spinnerArrayAdapter);
        switch(position)
        {
            case 0:
                gender.setSelection(0);
                break;
            case 1:
                gender.setSelection(1);
                break;
            default:
                gender.setSelection(0);
                break;
        }
    }

    /**
     * Rebuilds the activity spinner; indexes 0 to 4 are kept, and any other value falls back to 2,
     * the default also used when no record exists.
     */
    private void setActivityRate(int position)
    {
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.activitylevel_array));
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        activityRate.setAdapter(spinnerArrayAdapter);
        switch(position)
        {
            case 0:
                activityRate.setSelection(0);
                break;
            case 1:
                activityRate.setSelection(1);
                break;
            case 2:
                activityRate.setSelection(2);
                break;
            case 3:
                activityRate.setSelection(3);
                break;
            case 4:
                activityRate.setSelection(4);
                break;
            default:
                activityRate.setSelection(2);
                break;
        }
    }

    /**
     * The record from getLatest2 is rendered before the helper is closed, and showResult handles a
     * null result with placeholders. Every view field must already be bound when this runs.
     */
    public void getRecord()
    {
        DatabaseHelper db = DatabaseHelper.getInstance(getActivity());
        calRecord = db.getLatest2();
        showResult();
        db.close();
    }

    private void showResult()
    {
        // Without a record, today's date is shown and every toggle is disabled, so units cannot be
        // switched on an empty form.
        if(calRecord == null)
        {
            dateBtn.setText(TimeUtil.getDateString(Calendar.getInstance().getTime()));
            toggleBtnGroup.setEnabled(false);
            toggleBtnImperial.setEnabled(false);
            toggleBtnMatric.setEnabled(false);
            toggleBtnCalorie.setEnabled(false);
            toggleBtnKilojoules.setEnabled(false);
            setGender(0);
            age.setText(" - ");
            // setMeasurement runs first to install the imperial goal list at index 4, the position
            // used when goal equals maintenance. Its height and weight reads yield 0 because
            // getHeight and getWeight swallow the null record. The fields are then overwritten
            // with dashes.
            setMeasurement(getString(R.string.wcw_imperial), 4);
            height1.setText(" - ");
            height2.setText(" - ");
            weight.setText(" - ");

            heightUnit1.setText(getResources().getString(R.string.wcw_feet));
            heightUnit2.setText(getResources().getString(R.string.wcw_inches));
            weightUnit.setText(getResources().getString(R.string.wcw_pounds));

            height1.setInputType(InputType.TYPE_CLASS_NUMBER);
            height2View.setVisibility(View.VISIBLE);

            setActivityRate(2);
            resultMaintain.setText(" - ");
            resultGainLoss.setText(" - ");


        }else{
            // With a record present, the date, age, gender and activity level come straight from
            // it.
            dateBtn.setText(TimeUtil.getDateString(calRecord.date.getTime()));
            age.setText(String.valueOf(calRecord.age));

            setGender(calRecord.gender);
            setActivityRate(calRecord.activityRate);

            // Values are printed with two decimals in the US locale, so the decimal separator is a
            // point on any device. Kilojoules are calories times 4.184, so 2000 cal/day shows as
            // 8368.00 kJ/day.
            if( toggleBtnGroupCalories.getCheckedRadioButtonId() == R.id.toggleBtnCalories)
            {
                resultMaintain.setText(String.format(Locale.US, "%.2f ", calRecord.calorie) + getString(R.string.wcw_cal_day));
                resultGainLoss.setText(String.format(Locale.US, "%.2f ", calRecord.desireCalorie) + getString(R.string.wcw_cal_day));
            }else{
                resultMaintain.setText(String.format(Locale.US, "%.2f ", calRecord.calorie*4.184) + getString(R.string.wcw_kJ_per_day));
                resultGainLoss.setText(String.format(Locale.US, "%.2f ", calRecord.desireCalorie*4.184) + getString(R.string.wcw_kJ_per_day));
            }

            // The goal spinner position comes from the gap between goal and maintenance intake. A
            // gap of -1100 or -1000 gives 0, -825 or -750 gives 1, -550 or -500 gives 2, -275 or
            // -250 gives 3, +250 or +275 gives 5, +500 or +550 gives 6, +750 or +825 gives 7, and
            // +1000 or +1100 gives 8. Equal values or any other gap give 4. For example,
            // maintenance 2200 and goal 1700 differ by -500, so position 2 is selected.
            // Comparisons use exact double equality, so only exact gaps match.
            if( toggleBtnGroup.getCheckedRadioButtonId() == R.id.toggleBtnMetric)
            {
                if(calRecord.desireCalorie == calRecord.calorie ){
                    setMeasurement(getString(R.string.wcw_metric), 4);
                }else if(calRecord.desireCalorie == calRecord.calorie-1100 ){
                    setMeasurement(getString(R.string.wcw_metric), 0);
                }else if(calRecord.desireCalorie ==  calRecord.calorie-1000){
                    setMeasurement(getString(R.string.wcw_metric), 0);
                }else if(calRecord.desireCalorie == calRecord.calorie-825 ){
                    setMeasurement(getString(R.string.wcw_metric), 1);
                }else if(calRecord.desireCalorie == calRecord.calorie-750){
                    setMeasurement(getString(R.string.wcw_metric), 1);
                }else if(calRecord.desireCalorie == calRecord.calorie-550 ){
                    setMeasurement(getString(R.string.wcw_metric), 2);
                }else if(calRecord.desireCalorie == calRecord.calorie-500){
                    setMeasurement(getString(R.string.wcw_metric), 2);
                }else if(calRecord.desireCalorie == calRecord.calorie-275 ){
                    setMeasurement(getString(R.string.wcw_metric), 3);
                }else if(calRecord.desireCalorie == calRecord.calorie-250){
                    setMeasurement(getString(R.string.wcw_metric), 3);
                }else if(calRecord.desireCalorie == calRecord.calorie+250){
                    setMeasurement(getString(R.string.wcw_metric), 5);
                }else if(calRecord.desireCalorie == calRecord.calorie+275){
                    setMeasurement(getString(R.string.wcw_metric), 5);
                }else if(calRecord.desireCalorie == calRecord.calorie+500){
                    setMeasurement(getString(R.string.wcw_metric), 6);
                }else if(calRecord.desireCalorie == calRecord.calorie+550 ){
                    setMeasurement(getString(R.string.wcw_metric), 6);
                }else if(calRecord.desireCalorie == calRecord.calorie+750 ){
                    setMeasurement(getString(R.string.wcw_metric), 7);
                }else if(calRecord.desireCalorie == calRecord.calorie+825){
                    setMeasurement(getString(R.string.wcw_metric), 7);
                }else if(calRecord.desireCalorie == calRecord.calorie+1000 ){
                    setMeasurement(getString(R.string.wcw_metric), 8);
                }else if(calRecord.desireCalorie == calRecord.calorie+1100){
                    setMeasurement(getString(R.string.wcw_metric), 8);
                }else{
                    setMeasurement(getString(R.string.wcw_metric), 4);
                }
            }else{
                // Same mapping for the imperial goal list; only the unit system passed to
                // setMeasurement differs.
                if(calRecord.desireCalorie == calRecord.calorie ){
                    setMeasurement(getString(R.string.wcw_imperial), 4);
                }else if(calRecord.desireCalorie == calRecord.calorie-1100 ){
                    setMeasurement(getString(R.string.wcw_imperial), 0);
                }else if(calRecord.desireCalorie ==  calRecord.calorie-1000){
                    setMeasurement(getString(R.string.wcw_imperial), 0);
                }else if(calRecord.desireCalorie == calRecord.calorie-825 ){
                    setMeasurement(getString(R.string.wcw_imperial), 1);
                }else if(calRecord.desireCalorie == calRecord.calorie-750){
                    setMeasurement(getString(R.string.wcw_imperial), 1);
                }else if(calRecord.desireCalorie == calRecord.calorie-550 ){
                    setMeasurement(getString(R.string.wcw_imperial), 2);
                }else if(calRecord.desireCalorie == calRecord.calorie-500){
                    setMeasurement(getString(R.string.wcw_imperial), 2);
                }else if(calRecord.desireCalorie == calRecord.calorie-275 ){
                    setMeasurement(getString(R.string.wcw_imperial), 3);
                }else if(calRecord.desireCalorie == calRecord.calorie-250){
                    setMeasurement(getString(R.string.wcw_imperial), 3);
                }else if(calRecord.desireCalorie == calRecord.calorie+250){
                    setMeasurement(getString(R.string.wcw_imperial), 5);
                }else if(calRecord.desireCalorie == calRecord.calorie+275){
                    setMeasurement(getString(R.string.wcw_imperial), 5);
                }else if(calRecord.desireCalorie == calRecord.calorie+500){
                    setMeasurement(getString(R.string.wcw_imperial), 6);
                }else if(calRecord.desireCalorie == calRecord.calorie+550 ){
                    setMeasurement(getString(R.string.wcw_imperial), 6);
                }else if(calRecord.desireCalorie == calRecord.calorie+750 ){
                    setMeasurement(getString(R.string.wcw_imperial), 7);
                }else if(calRecord.desireCalorie == calRecord.calorie+825){
                    setMeasurement(getString(R.string.wcw_imperial), 7);
                }else if(calRecord.desireCalorie == calRecord.calorie+1000 ){
                    setMeasurement(getString(R.string.wcw_imperial), 8);
                }else if(calRecord.desireCalorie == calRecord.calorie+1100){
                    setMeasurement(getString(R.string.wcw_imperial), 8);
                }else{
                    setMeasurement(getString(R.string.wcw_imperial), 4);
                }
            }
        }
    }

    /**
     * Returns the stored height, which setMeasurement treats as metres. A zero height or any
     * exception, including a null record, yields 0.
     */
    public double getHeight()
    {
        try{
            if( calRecord.heightValue != 0 )
            {
                return calRecord.heightValue;
            }
        }catch(Exception e){}
        return 0;
    }

    /**
     * Returns the stored weight, which setMeasurement treats as kilograms. A zero weight or any
     * exception, such as a null record, yields 0.
     */
    public double getWeight()
    {
        try{
            if( calRecord.weightValue != 0)
            {
                return calRecord.weightValue;
            }
        }catch(Exception e){
        }
        return 0;
    }
}
