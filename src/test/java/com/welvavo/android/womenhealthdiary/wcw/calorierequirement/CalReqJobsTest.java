/*
 * Drives the daily calorie requirement screen end to end, opening it from the dashboard's second
 * cell, index 1, through the CalDrive helpers. The tests seed requirement or bmi records, then
 * fill in the calculator's spinners and fields. They check the results in kcal and kJ, the saved
 * record, and its effect on the history list, the summary screen and the reminder alarm. In the
 * settings test the reminder's due time is reckoned from the latest record's date, so the seeded
 * record and the chosen interval together fix the alarm.
 */
package com.welvavo.android.womenhealthdiary.wcw.calorierequirement;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Notification;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import com.welvavo.android.womenhealthdiary.DashboardDriver;
import com.welvavo.android.womenhealthdiary.R;
import com.welvavo.android.womenhealthdiary.wcw.AlarmUtil;
import com.welvavo.android.womenhealthdiary.wcw.SharedPreferencesHelper;
import com.welvavo.android.womenhealthdiary.wcw.TimeUtil;
import com.welvavo.android.womenhealthdiary.wcw.WCWMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

/** Daily calorie requirement (dashboard cell 2): one test a job, each from the dashboard. */
@RunWith(RobolectricTestRunner.class)
public class CalReqJobsTest extends CalDrive {

    /**
     * Moves today back by whole days and keeps the time of day, as in the intake tests.
     */
    static Calendar daysAgo(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -days);
        return c;
    }

    static void seed(int daysAgo, double maintain, double desired) {
        // Seeds a record dated daysAgo days back with the given maintenance and desired values,
        // written straight to the database before any screen opens.
        DatabaseHelper db = new DatabaseHelper(app());
        db.insert2(daysAgo(daysAgo), maintain, desired, 60, 1.65, 1, 0, 30, 4);
        db.close();
    }

    /** Female, 30, 1.5 + 15 cm, 60 kg, sedentary: 1584.30 kcal/day kept at target 4. */
    static Fragment calculated(CalRequirementActivity a) {
        Fragment calc = page(a, 0);
        // The metric toggle makes 1.5 and 15 count together as the one height of 1.65 that the
        // save test reads back.
        click(calc, R.id.toggleBtnMetric);
        ((Spinner) view(calc, R.id.gender)).setSelection(1);
        type(calc, R.id.ageText, "30");
        type(calc, R.id.editText1, "1.5");
        type(calc, R.id.editText2, "15");
        type(calc, R.id.editText3, "60");
        click(calc, R.id.calculateBtn);
        return calc;
    }

    @Test
    public void computesFromTheLatestBmiRecordInKcalAndKj() throws Exception {
        com.welvavo.android.womenhealthdiary.wcw.bmi.DatabaseHelper bmi =
                new com.welvavo.android.womenhealthdiary.wcw.bmi.DatabaseHelper(app());
        // A bmi record of 66 and 150, which the calculator picks up as height and weight when it
        // opens.
        bmi.insertBMI(Calendar.getInstance(), 66, 150);
        bmi.close();
        Fragment calc = page(openCell(1, CalRequirementActivity.class), 0);

        // 66 in, 150 lb shown as 5 ft 6 in, 150 lb
        assertEquals("5", text(calc, R.id.editText1));
        assertEquals("6.0", text(calc, R.id.editText2));
        assertEquals("150.0", text(calc, R.id.editText3));
        Spinner gender = view(calc, R.id.gender);
        Spinner activity = view(calc, R.id.activityLevel);
        // Two gender choices, with index 1 being Female, and five activity levels.
        assertEquals(2, gender.getCount());
        assertEquals("Female", gender.getAdapter().getItem(1));
        assertEquals(5, activity.getCount());

        gender.setSelection(1);
        // Activity index 2 and gain/loss index 2 produce the results asserted below.
        activity.setSelection(2);
        ((Spinner) view(calc, R.id.gainLossWeight)).setSelection(2);
        type(calc, R.id.ageText, "30");
        click(calc, R.id.calculateBtn);

        assertEquals(View.VISIBLE, view(calc, R.id.calReqResultRoot).getVisibility());
        assertEquals("2196.58 kcal/day", text(calc, R.id.resultMaintain));
        // The gain/loss result sits 500 kcal under maintenance: 2196.58 − 500 = 1696.58.
        assertEquals("1696.58 kcal/day", text(calc, R.id.resultGainLoss));
        click(calc, R.id.toggleBtnKilojoules);
        // 2196.58 × 4.184 would give 9190.49, so the kJ figure is converted from the unrounded
        // kcal; the gap between the two lines stays 500 × 4.184 = 2092 kJ.
        assertEquals("9190.50 kJ/day", text(calc, R.id.resultMaintain));
        assertEquals("7098.50 kJ/day", text(calc, R.id.resultGainLoss));

        // saved as 5 ft 6 in, the summary (dashboard cell 10) shows 5 ft 6 in
        click(calc, R.id.recordBtn);
        // Cell index 9 is the tenth dashboard cell; its hub lists summaries, and item 1 opens the
        // one checked here.
        android.app.Activity hub = DashboardDriver.open(DashboardDriver.tapCell(DashboardDriver.start(), 9));
        ListView list = (ListView) hub.findViewById(R.id.summaryList);
        list.performItemClick(list.getChildAt(1), 1, 1);
        android.app.Activity summary = DashboardDriver.open(shadowOf(hub).getNextStartedActivity());
        idle();
        assertEquals("5", ((android.widget.TextView) summary.findViewById(R.id.editText1)).getText().toString());
        assertEquals("6", ((android.widget.TextView) summary.findViewById(R.id.editText2)).getText().toString());
    }

    @Test
    public void savesForThePickedDateAndAsksBeforeReplacing() {
        CalRequirementActivity a = openCell(1, CalRequirementActivity.class);
        Fragment calc = page(a, 0);
        click(calc, R.id.date);
        Calendar yesterday = daysAgo(1);
        ((DatePickerDialog) ShadowAlertDialog.getLatestAlertDialog()).updateDate(
                yesterday.get(Calendar.YEAR), yesterday.get(Calendar.MONTH), yesterday.get(Calendar.DAY_OF_MONTH));
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(TimeUtil.getDateString(yesterday.getTime()), text(calc, R.id.date));

        // Fills in the values from calculated's comment; recording saves them for yesterday, the
        // picked date.
        calculated(a);
        click(calc, R.id.recordBtn);
        assertEquals("Record added into database", ShadowToast.getTextOfLatestToast());
        CalorieRecord saved = DatabaseHelper.getInstance(app()).getLatest2();
        assertEquals(yesterday.get(Calendar.DAY_OF_YEAR), saved.date.get(Calendar.DAY_OF_YEAR));
        // With target 4 the desired value equals maintenance, so both read 1584.3.
        assertEquals(1584.3, saved.calorie, 1e-6);
        assertEquals(1584.3, saved.desireCalorie, 1e-6);
        // The 1.5 and 15 typed in metric mode are saved together as one height, 1.65.
        assertEquals(1.65, saved.heightValue, 1e-9);
        assertEquals(60, saved.weightValue, 1e-9);
        assertEquals(1, saved.gender);
        assertEquals(30, saved.age);
        assertEquals(4, saved.target);
        // the history page shows it at once; the yearly reminder counts from it
        assertEquals(1, list(page(a, 1)).getCount());
        assertNotNull(alarm(AlarmUtil.CAL_REQ_ALARMS_CODE));

        // A second record for the same date asks first; confirming replaces it, so one record
        // remains.
        click(page(a, 0), R.id.recordBtn);
        assertEquals("Date already exists",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, DatabaseHelper.getInstance(app()).getArray().size());
    }

    @Test
    public void historyListsNewestFirstInKcalOrKjAndDeletesOnLongPress() {
        seed(2, 2000, 1500);
        // Yesterday's record keeps 1800 but wants 2100, which is above maintenance and so reads as
        // a gain; the older record wants 1500.
        seed(1, 1800, 2100);
        Fragment history = page(openCell(1, CalRequirementActivity.class), 1);
        ListView list = list(history);
        assertEquals(2, list.getCount());
        // Row 0 holds yesterday's record, so the history runs newest first.
        assertEquals("1800.00 kcal/day", rowText(list, 0, R.id.itemMaintain));
        assertEquals("To gain", rowText(list, 0, R.id.itemGainLossString));
        assertEquals("1500.00 kcal/day", rowText(list, 1, R.id.itemGainLossValue));

        click(history, R.id.toggleBtnKilojoules);
        // Row 1's maintenance of 2000 kcal reads 2000 × 4.184 = 8368.00 kJ.
        assertEquals("8368.00 kJ/day", rowText(list, 1, R.id.itemMaintain));

        // Deleting row 0 leaves the older record, whose maintenance value is 2000.
        longPress(list, 0);
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, list.getCount());
        assertEquals(2000, DatabaseHelper.getInstance(app()).getLatest().calorie, 0);
    }

    @Test
    public void settingsSetTheReminderAndClearTheHistory() {
        // Today's record is the one the reminder counts from.
        seed(0, 2000, 1500);
        CalRequirementActivity a = openCell(1, CalRequirementActivity.class);
        Fragment settings = page(a, 2);
        Spinner interval = view(settings, R.id.alert);
        // Five interval choices; index 0 turns the reminder off.
        assertEquals(5, interval.getCount());

        // Index 1 stores 1 in the preferences and schedules the reminder 30 days after the latest
        // record.
        interval.setSelection(1);
        idle();
        assertEquals(1, SharedPreferencesHelper.getCalReqReminder(app()));
        ShadowAlarmManager.ScheduledAlarm due = alarm(AlarmUtil.CAL_REQ_ALARMS_CODE);
        Calendar expected = Calendar.getInstance();
        expected.setTimeInMillis(DatabaseHelper.getInstance(app()).getLatestRecord());
        // Calendar arithmetic from the record's own time gives the exact millisecond the alarm has
        // to match.
        expected.add(Calendar.DAY_OF_MONTH, 30);
        assertEquals(expected.getTimeInMillis(), due.triggerAtTime);
        Notification n = fire(due, AlarmUtil.CAL_REQ_ALARMS_CODE);
        assertEquals(app().getString(R.string.wcw_record_your_calorie_requirement),
                shadowOf(n).getContentText().toString());
        assertEquals(WCWMainActivity.class.getName(), tapIntent(n).getComponent().getClassName());

        // Index 0 cancels the alarm instead of scheduling one.
        interval.setSelection(0);
        idle();
        assertNull(alarm(AlarmUtil.CAL_REQ_ALARMS_CODE));

        // Clearing the history empties both the database and the history page's list.
        click(settings, R.id.clearHistoryBtn);
        press(DialogInterface.BUTTON_POSITIVE);
        assertFalse(DatabaseHelper.getInstance(app()).containRecord());
        assertEquals(0, list(page(a, 1)).getCount());
    }
}
