/*
 * Drives the calorie intake and expenditure screen end to end through the shared CalDrive helpers,
 * opening it in every test from the dashboard's third cell, which is index 2. Each test seeds what
 * it needs first: either a requirement record whose desired value the calculator reads, or intake
 * records written straight through IntakeDatabaseHelper. It then works the calculator, meal
 * detail, history and settings pages by typing, clicking and pressing dialog buttons. Results are
 * checked on screen, in the intake database, in the scheduled alarms and in the posted
 * notification.
 */
package com.welvavo.android.womenhealthdiary.wcw.calorieIE;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Notification;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.ToggleButton;

import com.welvavo.android.womenhealthdiary.R;
import com.welvavo.android.womenhealthdiary.wcw.AlarmUtil;
import com.welvavo.android.womenhealthdiary.wcw.SharedPreferencesHelper;
import com.welvavo.android.womenhealthdiary.wcw.TimeUtil;
import com.welvavo.android.womenhealthdiary.wcw.WCWMainActivity;
import com.welvavo.android.womenhealthdiary.wcw.calorierequirement.CalDrive;
import com.welvavo.android.womenhealthdiary.wcw.calorierequirement.DatabaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

/** Calorie intake and expenditure (dashboard cell 3): one test a job, each from the dashboard. */
@RunWith(RobolectricTestRunner.class)
public class CalIEJobsTest extends CalDrive {

    /**
     * Moves today back by whole days and keeps the current time of day, so daysAgo(1) falls on
     * yesterday's date.
     */
    static Calendar daysAgo(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -days);
        return c;
    }

    /** A requirement record whose desired value the calculator starts from. */
    static void desire(double kcal) {
        // Writes a record dated three days back with a maintenance value of 2000; the calculator
        // page shows the record's desired value, which the tests set to 1800 or 2200 to get a
        // positive or a negative balance.
        DatabaseHelper db = new DatabaseHelper(app());
        db.insert2(daysAgo(3), 2000, kcal, 60, 1.65, 1, 0, 30, 4);
        db.close();
    }

    /**
     * Returns the calculator page after it has run, so callers read the total and balance from the
     * same fragment; type sets the text without idling, and only the click idles the looper.
     */
    static Fragment calculated(CalIEActivity a, String intake, String exp) {
        Fragment calc = page(a, 0);
        type(calc, R.id.intake, intake);
        type(calc, R.id.expenditure, exp);
        click(calc, R.id.calculateBtn);
        return calc;
    }

    @Test
    public void balancesTheDayAgainstTheLatestDesiredValue() {
        desire(1800);
        // The desired value is shown as soon as the screen opens, before anything is typed.
        CalIEActivity a = openCell(2, CalIEActivity.class);
        assertEquals("1800.00", text(page(a, 0), R.id.desireText));
        // a lone point, as typed on the way to a number, counts as nothing
        type(page(a, 0), R.id.intake, ".");
        // The total is intake minus expenditure, 2500 − 500 = 2000, and the balance is total minus
        // desired, 2000 − 1800 = 200.
        Fragment calc = calculated(a, "2500", "500");
        assertEquals("2000.00 kcal/day", text(calc, R.id.calorieTotal));
        assertEquals("200.00 kcal", text(calc, R.id.calorieBalance));
    }

    @Test
    public void balanceSignAndKilojoules() {
        // A desired value above the day's total of 2000 makes the balance negative: 2000 − 2200 =
        // −200.
        desire(2200);
        Fragment calc = calculated(openCell(2, CalIEActivity.class), "2500", "500");
        assertEquals("-200.00 kcal", text(calc, R.id.calorieBalance));
        click(calc, R.id.toggleBtnKilojoules);
        // Every shown figure is multiplied by 4.184, including the typed intake and the desired
        // value: 2000 → 8368.00, −200 → −836.80, 2500 → 10460.00 and 2200 → 9204.80.
        assertEquals("8368.00 kJ/day", text(calc, R.id.calorieTotal));
        assertEquals("-836.80 kJ", text(calc, R.id.calorieBalance));
        assertEquals("10460.00", text(calc, R.id.intake));
        assertEquals("9204.80", text(calc, R.id.desireText));
        // a tap on the unit already chosen keeps it chosen
        click(calc, R.id.toggleBtnKilojoules);
        assertTrue(((ToggleButton) view(calc, R.id.toggleBtnKilojoules)).isChecked());
        // The total still reads 8368.00, so the second tap neither switches back to kcal nor
        // converts the figures a second time.
        assertEquals("8368.00 kJ/day", text(calc, R.id.calorieTotal));
    }

    @Test
    public void mealDetailsReturnTheirTotalToTheIntakeField() {
        CalIEActivity a = openCell(2, CalIEActivity.class);
        Fragment calc = page(a, 0);
        // The detail button starts the meal screen for a result, so the request is taken from the
        // started-for-result queue.
        click(calc, R.id.detailBtn);
        Intent request = shadowOf(a).peekNextStartedActivityForResult().intent;
        assertEquals(CalIEDetailActivity.class.getName(), request.getComponent().getClassName());

        // Building the meal screen with that same request intent lets its result be matched back
        // to the request below.
        CalIEDetailActivity detail = Robolectric.buildActivity(CalIEDetailActivity.class, request).setup().get();
        Fragment meals = detail.getSupportFragmentManager().findFragmentById(android.R.id.content);
        type(meals, R.id.breakfastValue, "300");
        type(meals, R.id.lunchValue, "650.5");
        type(meals, R.id.drinkOnlyValue, "50");
        // The meal total adds up every filled field, 300 + 650.5 + 50 = 1000.5, with no space
        // before the unit.
        assertEquals("1000.5kcal", text(meals, R.id.calorieTotal));
        click(meals, R.id.toggleBtnKilojoules);
        // Switching to kilojoules relabels the per-meal units, seen here on the supper field,
        // which was left empty.
        assertEquals("kJ", text(meals, R.id.supperUnit));
        // The done button sits in the action bar's custom view, not in the fragment, so it is
        // looked up there.
        detail.getSupportActionBar().getCustomView().findViewById(R.id.actionbar_done).performClick();
        assertTrue(detail.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());

        // Hands the meal screen's result to the calculator as if it had just come back, then idles
        // so the result handler runs.
        shadowOf(a).receiveResult(request, Activity.RESULT_OK, shadowOf(detail).getResultIntent());
        idle();
        // 1000.5 kJ come back as kcal and fill the intake in kcal
        assertEquals(1000.5 / 4.184, Double.parseDouble(text(calc, R.id.intake)), 1e-9);
    }

    @Test
    public void savesForThePickedDateAndAsksBeforeReplacing() {
        desire(1800);
        CalIEActivity a = openCell(2, CalIEActivity.class);
        Fragment calc = page(a, 0);
        // The date field opens a date picker; the test sets its date directly and confirms with
        // the positive button.
        click(calc, R.id.date);
        Calendar yesterday = daysAgo(1);
        ((DatePickerDialog) ShadowAlertDialog.getLatestAlertDialog()).updateDate(
                yesterday.get(Calendar.YEAR), yesterday.get(Calendar.MONTH), yesterday.get(Calendar.DAY_OF_MONTH));
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(TimeUtil.getDateString(yesterday.getTime()), text(calc, R.id.date));
        // the picked date outlasts a trip to another screen and back
        ShadowInstrumentation.getInstrumentation().callActivityOnPause(a);
        ShadowInstrumentation.getInstrumentation().callActivityOnResume(a);
        idle();
        assertEquals(TimeUtil.getDateString(yesterday.getTime()), text(calc, R.id.date));

        // Same figures as the first test: total 2000 and balance 200 against the desired 1800.
        calculated(a, "2500", "500");
        click(calc, R.id.recordBtn);
        assertEquals("Record added into database", ShadowToast.getTextOfLatestToast());
        CalorieIntakeRecord saved = IntakeDatabaseHelper.getInstance(app()).getLatest();
        // Only the day of year is compared, so the time of day at which the date was picked does
        // not matter.
        assertEquals(yesterday.get(Calendar.DAY_OF_YEAR), saved.date.get(Calendar.DAY_OF_YEAR));
        // The saved calorie is the desired value from the requirement record, not the day's total.
        assertEquals(1800, saved.calorie, 1e-9);
        assertEquals(2000, saved.total_calorie, 1e-9);
        assertEquals(200, saved.balance, 1e-9);
        assertEquals(2500, saved.intake, 1e-9);
        assertEquals(500, saved.exp, 1e-9);
        // The history page lists the new record without the screen being reopened.
        assertEquals(1, list(page(a, 1)).getCount());

        // Recording again for the same date asks first; confirming replaces the record, so the
        // count stays at one.
        click(page(a, 0), R.id.recordBtn);
        assertEquals("Date already exists",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, IntakeDatabaseHelper.getInstance(app()).getArray().size());
    }

    @Test
    public void historyListsTheDaysInKcalOrKjAndDeletesOnLongPress() {
        // Records go in through a helper of their own that is closed before the screen opens; the
        // arguments follow the order of the fields read back in the save test: date, calorie,
        // total, balance, intake, expenditure.
        IntakeDatabaseHelper db = new IntakeDatabaseHelper(app());
        db.insert2(daysAgo(2), 1800, 2000, 200, 2500, 500);
        db.insert2(daysAgo(1), 2000, 1500, -500, 1500, 0);
        db.close();
        Fragment history = page(openCell(2, CalIEActivity.class), 1);
        ListView list = list(history);
        assertEquals(2, list.getCount());
        // Row 0 holds yesterday's record, the newer one, so the list runs newest first.
        assertEquals("-500.00 kcal", rowText(list, 0, R.id.balance));
        assertEquals(String.valueOf(daysAgo(1).get(Calendar.DAY_OF_MONTH)), rowText(list, 0, R.id.dateNumber));
        click(history, R.id.toggleBtnKilojoules);
        // Row 1's total of 2000 kcal reads 2000 × 4.184 = 8368.00 kJ after the unit toggle.
        assertEquals("8368.00 kJ", rowText(list, 1, R.id.total));

        // Long-pressing row 0 and confirming deletes yesterday's record and leaves the older one,
        // whose balance is 200.
        longPress(list, 0);
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, list.getCount());
        assertEquals(200, IntakeDatabaseHelper.getInstance(app()).getLatest().balance, 0);
    }

    /** Hour and minute the alarm rings at, e.g. 2030. */
    static int time(ShadowAlarmManager.ScheduledAlarm a) {
        Calendar at = Calendar.getInstance();
        // Reading the trigger time back into a calendar drops the date, so a reminder due on a
        // later day at 20:30 still gives 2030.
        at.setTimeInMillis(a.triggerAtTime);
        return at.get(Calendar.HOUR_OF_DAY) * 100 + at.get(Calendar.MINUTE);
    }

    @Test
    public void settingsSetTheDailyReminderTimeTurnItOffAndClearHistory() {
        IntakeDatabaseHelper db = new IntakeDatabaseHelper(app());
        db.insert2(daysAgo(1), 1800, 2000, 200, 2500, 500);
        db.close();
        CalIEActivity a = openCell(2, CalIEActivity.class);
        Fragment settings = page(a, 2);
        // opening the screen armed the default 09:00 reminder
        assertEquals("9:00 AM", text(settings, R.id.alert).replace('\u202f', ' '));
        assertEquals(900, time(alarm(AlarmUtil.CAL_INTAKE_ALARMS_CODE)));

        click(settings, R.id.alert);
        ((TimePickerDialog) ShadowAlertDialog.getLatestAlertDialog()).updateTime(20, 30);
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(20, SharedPreferencesHelper.getCalIntakeHourReminder(app()));
        assertEquals("8:30 PM", text(settings, R.id.alert).replace('\u202f', ' '));
        ShadowAlarmManager.ScheduledAlarm due = alarm(AlarmUtil.CAL_INTAKE_ALARMS_CODE);
        assertEquals(2030, time(due));
        // The rearmed reminder must be due after the current moment, whatever hour the test runs
        // at.
        assertTrue(due.triggerAtTime > System.currentTimeMillis());
        Notification n = fire(due, AlarmUtil.CAL_INTAKE_ALARMS_CODE);
        assertEquals(app().getString(R.string.wcw_record_your_calorie_intake), shadowOf(n).getContentText().toString());
        // Tapping the notification leads to the main wcw screen rather than straight to this
        // calculator.
        assertEquals(WCWMainActivity.class.getName(), tapIntent(n).getComponent().getClassName());

        ((ToggleButton) view(settings, R.id.onOffBtn)).performClick();
        idle();
        // Turning the reminder off cancels its alarm and disables the time field.
        assertNull(alarm(AlarmUtil.CAL_INTAKE_ALARMS_CODE));
        assertFalse(view(settings, R.id.alert).isEnabled());

        // Clearing the history empties the database and also the list on the history page.
        click(settings, R.id.clearHistoryBtn);
        press(DialogInterface.BUTTON_POSITIVE);
        assertFalse(IntakeDatabaseHelper.getInstance(app()).containRecord());
        assertEquals(0, list(page(a, 1)).getCount());
    }
}
