/*
 * Robolectric tests for the calorie requirement: the static Mifflin-St Jeor calculation at each of
 * the five activity levels, the nine-step target spinner that shifts the result by a fixed amount
 * per step, the kJ conversion, and the input checks that show a toast and leave the result hidden.
 * The screen tests reach the first page of CalRequirementActivity through dashboard cell 1 with
 * the page, view, type, click, text and idle helpers inherited from CalDrive. They reuse one
 * fragment across several entries, so each step starts from whatever state the previous step left.
 */
package com.welvavo.android.womenhealthdiary.wcw.calorierequirement;

import static org.junit.Assert.*;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Spinner;

import com.welvavo.android.womenhealthdiary.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The rules the calorie requirement rests on: formula, targets, units, refused input. */
@RunWith(RobolectricTestRunner.class)
public class CalReqRulesTest extends CalDrive {

    @Test
    public void mifflinStJeorTimesEachActivityLevelForBothGenders() {
        // 60 kg, 1.65 m, 30 years: 10*60 + 6.25*165 - 5*30 = 1481.25, +5 male, -161 female
        double[] male = {1783.5, 2043.59375, 2303.6875, 2563.78125, 2823.875};
        double[] female = {1584.3, 1815.34375, 2046.3875, 2277.43125, 2508.475};
        for (int level = 0; level < 5; level++) {
            // The third argument picks the gender, 0 here and 1 on the next line, and height goes
            // in metres; the tolerance of 1e-9 allows only rounding error.
            assertEquals(male[level], CalReqCalculatorFragment.getMetricCalorie(60, 1.65, 0, level, 30), 1e-9);
            assertEquals(female[level], CalReqCalculatorFragment.getMetricCalorie(60, 1.65, 1, level, 30), 1e-9);
        }
    }

    @Test
    public void targetsStep275KcalInMetric250InImperialAndKjIsTimes4184() {
        Fragment calc = page(openCell(1, CalRequirementActivity.class), 0);
        Spinner target = view(calc, R.id.gainLossWeight);
        // Nine targets, with index 4 preselected as the no-change target; the steps below show
        // that each index away from it moves the result by a fixed amount.
        assertEquals(9, target.getCount());
        assertEquals(4, target.getSelectedItemPosition());
        // imperial: 5 ft 5 in, 132 lb, female, 30
        ((Spinner) view(calc, R.id.gender)).setSelection(1);
        type(calc, R.id.ageText, "30");
        type(calc, R.id.editText1, "5");
        type(calc, R.id.editText2, "5");
        type(calc, R.id.editText3, "132");
        click(calc, R.id.calculateBtn);
        // The expected figure is built from the same conversions the screen uses: 5 ft 5 in is 65
        // inches, 132 lb goes through convertPounds2Kg, and level 0 is the lowest activity.
        double kcal = CalReqCalculatorFragment.getMetricCalorie(
                CalReqCalculatorFragment.convertPounds2Kg(132), CalReqCalculatorFragment.convertInches2Meters(65), 1, 0, 30);
        assertEquals(String.format("%.2f kcal/day", kcal), text(calc, R.id.resultGainLoss));
        target.setSelection(0);
        idle();
        // Index 0 is four steps under the default, and at 250 kcal a step in imperial mode that
        // takes 1000 off the maintenance figure.
        assertEquals(String.format("%.2f kcal/day", kcal - 1000), text(calc, R.id.resultGainLoss));
        click(calc, R.id.toggleBtnKilojoules);
        // Switching to kilojoules multiplies the kcal figure by 4.184 and changes the unit label.
        assertEquals(String.format("%.2f kJ/day", (kcal - 1000) * 4.184), text(calc, R.id.resultGainLoss));

        // Recalculate, then back to kcal and metric units; the target spinner must be back at
        // index 4 before the new input is typed.
        click(calc, R.id.recalculateBtn);
        click(calc, R.id.toggleBtnCalories);
        click(calc, R.id.toggleBtnMetric);
        assertEquals(4, target.getSelectedItemPosition());
        ((Spinner) view(calc, R.id.gender)).setSelection(1);
        type(calc, R.id.ageText, "30");
        type(calc, R.id.editText1, "1.65");
        type(calc, R.id.editText3, "60");
        click(calc, R.id.calculateBtn);
        // This is the same person as in the formula test (60 kg, 1.65 m, female, 30, level 0), so
        // maintenance equals 1584.3 from there.
        assertEquals("1584.30 kcal/day", text(calc, R.id.resultMaintain));
        target.setSelection(8);
        idle();
        // Four steps up at 275 kcal a step in metric mode: 1584.30 + 1100 = 2684.30; four steps
        // down on the next lines gives 1584.30 − 1100 = 484.30.
        assertEquals("2684.30 kcal/day", text(calc, R.id.resultGainLoss));
        target.setSelection(0);
        idle();
        assertEquals("484.30 kcal/day", text(calc, R.id.resultGainLoss));
    }

    /** Each refused entry shows the code's message and computes nothing. */
    void refused(Fragment calc, boolean metric, String age, String h1, String h2, String w, int message) {
        click(calc, metric ? R.id.toggleBtnMetric : R.id.toggleBtnImperial);
        type(calc, R.id.ageText, age);
        type(calc, R.id.editText1, h1);
        type(calc, R.id.editText2, h2);
        type(calc, R.id.editText3, w);
        click(calc, R.id.calculateBtn);
        // The toast must carry exactly the given message, and the result area stays gone.
        assertEquals(calc.getString(message), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, view(calc, R.id.calReqResultRoot).getVisibility());
    }

    @Test
    public void refusesMissingOrOutOfRangeInput() {
        Fragment calc = page(openCell(1, CalRequirementActivity.class), 0);
        // Each call breaks one field only: an empty age, a 0.9 m height and a 201 kg weight in
        // metric, then 13 inches, 3 ft 11 in and 49 lb in imperial.
        refused(calc, true, "", "1.65", "", "60", R.string.wcw_age_must_be_greater);
        refused(calc, true, "30", "0.9", "", "60", R.string.wcw_height_between_one_to_three);
        refused(calc, true, "30", "1.65", "", "201", R.string.wcw_weight_between_twenty_to_twohundred);
        refused(calc, false, "30", "5", "13", "130", R.string.wcw_inches_between_zero_to_twelve);
        refused(calc, false, "30", "3", "11", "130", R.string.wcw_height_between_four_to_eight_feet);
        refused(calc, false, "30", "5", "5", "49", R.string.wcw_weight_from_fifty_to_fourhundred);
    }
}
