/*
 * Shows the most recent BMI record from DatabaseHelper.getBMI in either metric or imperial units,
 * chosen with a radio group of toggle buttons. Each resume reloads the record into bmiObj, then
 * updateUIElement renders the date, height, weight, BMI, category and the weight change needed.
 * onToggle renders again after the unit choice changes. Stored height and weight are read as
 * inches and pounds and converted only for display. Without a row, every field shows a dash.
 */
package com.welvavo.android.womenhealthdiary.summary;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.welvavo.android.womenhealthdiary.BaseActivity;
import com.welvavo.android.womenhealthdiary.DashboardActivity2;
import com.welvavo.android.womenhealthdiary.wcw.bmi.DatabaseHelper;
import com.welvavo.android.womenhealthdiary.R;
import com.welvavo.android.womenhealthdiary.bmi.BMI;
import com.welvavo.android.womenhealthdiary.bmi.BMICalculateActivity;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

public class BMISummaryActivity extends BaseActivity
{


    private TextView bmiDate;
    private TextView bmiHeight1;
    private TextView bmiHeight2;
    private TextView bmiWeight;
    private TextView resultBMI;
    private TextView resultCategory;
    private TextView resultGain;

    private BMI bmiObj;


    /**
     * Makes the toggle buttons mutually exclusive by checking only the child whose id equals
     * checkedId and unchecking the rest. Every child of the group is cast to ToggleButton, so any
     * other child type would throw ClassCastException.
     */
    static final RadioGroup.OnCheckedChangeListener ToggleListener =
        new RadioGroup.OnCheckedChangeListener()
        {
            public void onCheckedChanged(RadioGroup group,
                                         int checkedId)
            {
                for (int count = 0; count < group.getChildCount(); count++) {
                    ToggleButton view = (ToggleButton)group.getChildAt(count);
                    view.setChecked(view.getId() == checkedId);
                }
            }
        };


    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_summary_bmi);

        bmiDate = (TextView)findViewById(R.id.bmiDate);
        bmiHeight1 = (TextView)findViewById(R.id.bmiHeight1);
        bmiHeight2 = (TextView)findViewById(R.id.bmiHeight2);
        bmiWeight = (TextView)findViewById(R.id.bmiWeight);
        resultBMI = (TextView)findViewById(R.id.resultBMI);
        resultCategory = (TextView)findViewById(R.id.resultCategory);
        resultGain = (TextView)findViewById(R.id.resultGain);

        RadioGroup group = (RadioGroup)findViewById(R.id.toggleGroup);
        group.setOnCheckedChangeListener(ToggleListener);

        // Imperial is the default on every creation, and this check fires ToggleListener so the
        // button states are set before the first render.
        group.check(R.id.toggleBtnImperial);
    }


    @Override
    public void onResume()
    {
        super.onResume();

        DatabaseHelper db = new DatabaseHelper(this);
        Cursor cs = db.getBMI();
        cs.moveToFirst();

        // Only the first row is used; an empty cursor leaves isAfterLast true, so bmiObj is
        // cleared and the dash display is shown.
        if ((cs != null)
            && (!cs.isAfterLast())) {
            Calendar cal = Calendar.getInstance();
            // The "date" column holds epoch milliseconds, which are wrapped in a Calendar for the
            // BMI object.
            cal.setTime(new Date(cs.getLong(cs.getColumnIndex("date"))));
            double height = cs.getDouble(cs.getColumnIndex("height"));
            double weight = cs.getDouble(cs.getColumnIndex("weight"));

            bmiObj = new BMI(cal, height, weight);
        }
        else
            bmiObj = null;
        // A new helper is opened on each resume, so the cursor and the helper are both closed here
        // before rendering.
        cs.close();
        db.close();

        updateUIElement();
    }


    private void updateUIElement()
    {
        if (bmiObj != null) {
            bmiDate.setText(getResources()
                            .getString(R.string.last_result) + DateFormat.getDateInstance(
                DateFormat.LONG)
                            .format(bmiObj.date.getTime()));

            RadioGroup group = (RadioGroup)findViewById(R.id.toggleGroup);
            if (group.getCheckedRadioButtonId() == R.id.toggleBtnMetric) {
                // Rounds to two decimals, e.g. 1.6256 m becomes round(162.56)=163, then 1.63.
                double meter = Math.round(BMICalculateActivity.convertInches2Meters(bmiObj.height) * 100) / 100d;
                bmiHeight1.setText(String.valueOf(meter) + getResources().getString(R.string.wcw_m));
                bmiHeight2.setVisibility(View.GONE);

                double kg = Math.round(BMICalculateActivity.convertPounds2Kg(bmiObj.weight) * 100) / 100d;
                bmiWeight.setText(String.valueOf(kg) + getResources().getString(R.string.wcw_kg));
            }
            else {
                // Splits total inches, e.g. 65.5 gives 5 feet and 5.5 inches.
                int feet = (int)(bmiObj.height / 12.0);
                double inch = bmiObj.height % 12;

                bmiHeight1.setText(String.valueOf(feet) + getResources().getString(R.string.wcw_feet));
                bmiHeight2.setVisibility(View.VISIBLE);
                bmiHeight2.setText(String.format("%.1f",
                                                 inch) + getResources().getString(R.string.wcw_inches));

                bmiWeight.setText(String.format("%.2f",
                                                bmiObj.weight) + getResources().getString(R.string.wcw_pounds));
            }

            // The BMI is always computed from the stored imperial values, so both unit views show
            // the same number.
            double bmi = BMICalculateActivity.getImperialBMI(bmiObj.weight,
                                                             bmiObj.height);
            resultBMI.setText(String.format("%.1f",
                                            bmi));
            resultCategory.setText(BMICalculateActivity.getCategory(bmi));

            resultGain.setText(getAdjustText(bmi));
            
        }
        else {
            bmiDate.setText("-");
            bmiHeight1.setText("-");
            bmiHeight2.setText("-");
            bmiWeight.setText("-");

            resultBMI.setText("-");
            resultCategory.setText("-");
            resultGain.setText("-");
        }
    }


    /**
     * Builds the label plus the weight change needed to reach the nearest bound of the 18.5 to 25
     * range, using weight = BMI × height². That is kg with metres, or pounds with inches divided
     * by 703. For example, at 64 in and BMI 27, dif is 2.0 and 64×64×2/703 gives 11.65 pounds.
     */
    private String getAdjustText(double bmi)
    {
        String str = "";

        double dif = 0;

        if (bmi < 18.5) {
            str = getResources().getString(R.string.wcw_gain);
            dif = 18.5 - bmi;
        }
        else if (bmi >= 25.0) {
            str = getResources().getString(R.string.loss);
            dif = bmi - 25.0;
        }
        else {
            str = getResources()
                  .getString(R.string.wcw_need_not_loss_or_gain);
            // Inside the range only the message is returned, with no amount.
            return str;
        }

        RadioGroup group = (RadioGroup)findViewById(R.id.toggleGroup);
        if (group.getCheckedRadioButtonId() == R.id.toggleBtnMetric) {
            double meter = BMICalculateActivity.convertInches2Meters(bmiObj.height);

            str += String.format("%.2f",
                                 meter * meter * dif) + getResources().getString(R.string.wcw_kg);
        }
        else {
            str += String.format("%.2f",
                                 bmiObj.height * bmiObj.height * dif / 703.0) + getResources()
                .getString(R.string.wcw_pounds);
        }

        return str;
    }


    /**
     * Layout click handler: checking the group triggers ToggleListener, and setChecked(true) keeps
     * the clicked button on even when it was already the selected one, before the display is
     * redrawn in the new units.
     */
    public void onToggle(View view)
    {
        ((RadioGroup)view.getParent()).check(view.getId());
        ((ToggleButton)view).setChecked(true);
        updateUIElement();
    }


    /**
     * Opens the dashboard and finishes this activity so it is not left on the back stack.
     */
    public void onHome(View view)
    {
        startActivity(new Intent(this,
                                 DashboardActivity2.class));
        finish();
    }
}
