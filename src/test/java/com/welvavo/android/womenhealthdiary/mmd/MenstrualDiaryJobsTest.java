/*
 * Drives the menstrual diary end to end through its screens, from the dashboard cell through the
 * tabbed host. It checks the views and also what lands in the database, preferences, alarms and
 * notifications. The static helpers are shared: day and period seed dates and period rows, and
 * CycleRulesTest uses them too. cell and text read the screens, while code and alarm pick
 * scheduled alarms by request code. Ui.setUp runs before each test so that background work and
 * click sounds finish inline.
 */
package com.welvavo.android.womenhealthdiary.mmd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.welvavo.android.womenhealthdiary.BootReceiver;
import com.welvavo.android.womenhealthdiary.DatabaseHelper;
import com.welvavo.android.womenhealthdiary.R;
import com.welvavo.android.womenhealthdiary.SharedPreferencesHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Arrays;
import java.util.Calendar;

/** The diary's jobs, from the dashboard's cell 4 (and its reminders). */
@RunWith(RobolectricTestRunner.class)
public class MenstrualDiaryJobsTest {

	@Before
	public void setUp() {
		Ui.setUp();
	}

	/**
	 * Keeps the current time of day and moves only the date by offset days, so period rows and the
	 * dates expected from them agree.
	 */
	public static Calendar day(int offset) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, offset);
		return c;
	}

	/** Records a period of `length` days starting `offset` days from today. */
	public static void period(int offset, int length) {
		// Writes one STATUS_LIGHT row for each of `length` consecutive days, and the diary groups
		// these into one period. The helper opens and closes its own database.
		DatabaseHelper db = new DatabaseHelper(Ui.app());
		for (int i = 0; i < length; i++)
			db.insertStatus(Constants.STATUS_LIGHT, day(offset + i), "peroid");
		db.close();
	}

	/** Periods 70, 40 and 14 days ago: intervals 30 and 26, average 28, last one 5 days long. */
	static void threePeriods() {
		period(-70, 4);
		period(-40, 4);
		period(-14, 5);
	}

	/**
	 * Dashboard cell index 3 must start MMDActivity, or Ui.start fails the test.
	 */
	static MMDActivity open() {
		return Ui.openCell(3, MMDActivity.class);
	}

	/** The calendar cell of day `dayOfMonth` of the month shown. */
	static View cell(Activity calendar, final int dayOfMonth) {
		// Searches depth-first from the calendar view and returns the first view whose tag is a
		// Calendar on that day of the month, or null.
		return find(calendar.findViewById(R.id.calendar), dayOfMonth);
	}

	private static View find(View v, int dayOfMonth) {
		if (v.getTag() instanceof Calendar && ((Calendar) v.getTag()).get(Calendar.DAY_OF_MONTH) == dayOfMonth)
			return v;
		if (v instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				View found = find(((android.view.ViewGroup) v).getChildAt(i), dayOfMonth);
				if (found != null)
					return found;
			}
		return null;
	}

	static String text(Activity screen, int id) {
		return text(screen.getWindow().getDecorView(), id);
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/**
	 * Goes one month back and then sets the day. Day 10 exists in every month, so the date never
	 * rolls over.
	 */
	static Calendar prevMonthDay(int dayOfMonth) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.MONTH, -1);
		c.set(Calendar.DAY_OF_MONTH, dayOfMonth);
		return c;
	}

	@Test
	public void calendarRecordsTheFlowOfAPastDayAndDeletesIt() {
		MMDActivity host = open();
		Activity cal = Ui.tab(host, 1);
		// Moving back a month makes day 10 a past day on whichever day the test runs.
		Ui.clickText(cal, "<");
		Ui.click(cell(cal, 10));
		assertEquals("Add", text(cal, R.id.calendar_button_edit));

		// Add opens a list dialog of kinds and then one of flows. Ui.pickItem idles after each
		// pick, so the first is applied before the second is made.
		Ui.click(cal, R.id.calendar_button_edit);
		Ui.pickItem(0); // Periods
		Ui.pickItem(2); // Moderate
		DatabaseHelper db = new DatabaseHelper(Ui.app());
		assertEquals(Constants.STATUS_MODERATE, db.getPeriodStatus(prevMonthDay(10)));
		assertEquals("Moderate", text(cal, R.id.status));
		assertEquals("Edit", text(cal, R.id.calendar_button_edit));

		// Another day selected, the recorded one shows its flow colour.
		Ui.click(cell(cal, 11));
		// The selection is moved off day 10 first, so the colour read belongs to the recorded day
		// and not to the selected one.
		assertEquals(Color.WHITE, ((TextView) cell(cal, 10).findViewById(R.id.date)).getCurrentTextColor());

		Ui.click(cell(cal, 10));
		Ui.click(cal, R.id.calendar_button_delete);
		assertEquals(Constants.STATUS_NONE, db.getPeriodStatus(prevMonthDay(10)));
		db.close();

		// A day of the month after next is in the future: nothing to record.
		Ui.clickText(cal, ">");
		Ui.clickText(cal, ">");
		Ui.click(cell(cal, 10));
		assertEquals(View.GONE, cal.findViewById(R.id.calendar_button_bar).getVisibility());
		assertEquals("-", text(cal, R.id.status));
	}

	@Test
	public void painBleedingAndTheDayPageAreReachedFromTheCalendar() {
		MMDActivity host = open();
		Activity cal = Ui.tab(host, 1);
		Ui.clickText(cal, "<");
		Ui.click(cell(cal, 10));
		Ui.click(cal, R.id.calendar_button_edit);
		// The first dialog chooses the kind of record and the second its level or type. The edit
		// button is clicked again to add a second record to the same day.
		Ui.pickItem(2); // Pain
		Ui.pickItem(0); // Mild
		Ui.click(cal, R.id.calendar_button_edit);
		Ui.pickItem(1); // Abnormal bleeding
		Ui.pickItem(1); // Post-coital bleeding
		Ui.click(cell(cal, 11));
		// Cell texts abbreviate the records: P for pain on top and PCB for post-coital bleeding
		// below.
		assertEquals("P", text(cell(cal, 10), R.id.topText));
		assertEquals("PCB", text(cell(cal, 10), R.id.bottomText));

		Ui.click(cell(cal, 10));
		assertEquals("Mild pain, Post-coital bleeding (PCB)", text(cal, R.id.status));
		assertEquals(View.VISIBLE, cal.findViewById(R.id.calendar_dayCalBar).getVisibility());
		Ui.click(cal, R.id.calendar_button_daycal);
		Activity page = Ui.screen(host);
		assertTrue(page instanceof DayCalendarPageActivity);
		// The day page opens on the day selected in the calendar.
		assertEquals(Util.getDateString(prevMonthDay(10).getTime()), text(page, R.id.dateText));
		ListView symptoms = (ListView) page.findViewById(R.id.symptomList);
		// Rows 1 and 4 are tapped, and afterwards the database holds exactly those positions as
		// day 10's symptoms.
		Ui.tapRow(symptoms, 1);
		Ui.tapRow(symptoms, 4);
		((EditText) page.findViewById(R.id.notes)).setText("Cramps after lunch");
		Ui.click(page, R.id.saveBtn);

		DatabaseHelper db = new DatabaseHelper(Ui.app());
		assertEquals(Arrays.asList(1, 4), db.getSymptomStatus(prevMonthDay(10)));
		assertEquals("Cramps after lunch", db.getNote(prevMonthDay(10)));
		db.close();
		Ui.clickText(page, "Back");
		// Back returns to the calendar inside the same host.
		assertTrue(Ui.screen(host) instanceof CalendarActivity);
	}

	@Test
	public void summaryShowsLastPeriodOvulationAndNextPeriod() {
		// The three periods give an average of 28. The next period is -14 + 28 = 14, ovulation is
		// 14 - 14 = 0 (today), and the fertile window runs from ovulation - 3 to ovulation + 2,
		// days -3 to 2.
		threePeriods();
		Activity home = Ui.screen(open());
		assertTrue(home instanceof HomeActivity);
		String days = home.getString(R.string.mpc_days);
		assertEquals(Util.getDateString(day(-14).getTime()), text(home, R.id.last_menstrual_date_text));
		assertEquals("5" + days, text(home, R.id.last_menstrual_duration_text));
		assertEquals(Util.getDateString(day(0).getTime()), text(home, R.id.next_ovulation_date_text));
		assertEquals(Util.getDateString(day(-3).getTime()) + " to " + Util.getDateString(day(2).getTime()),
				text(home, R.id.next_fertile_interval_text));
		assertEquals(Util.getDateString(day(14).getTime()), text(home, R.id.next_menstrual_date_text));
		assertEquals("14" + days, text(home, R.id.next_menstrual_days_text));
		// Row 4 shows while the show-ovulation setting is on, as it is by default; the settings
		// test sees it hidden once switched off.
		assertEquals(View.VISIBLE, home.findViewById(R.id.tableRow4).getVisibility());
	}

	@Test
	public void historyListsEachPeriod() {
		threePeriods();
		Activity history = Ui.tab(open(), 2);
		ListView list = (ListView) history.findViewById(R.id.listview);
		// There is one row per period, newest first.
		assertEquals(3, list.getAdapter().getCount());
		View newest = Ui.row(list, 0);
		String days = history.getString(R.string.Days);
		assertEquals(Util.getDateString(day(-14).getTime()), ((TextView) newest.findViewById(R.id.historyStartDate)).getText().toString());
		// The newest period spans days -14 to -10, five days. Its interval is the 26 days since
		// the start 40 days ago, and the next row's is 30.
		assertEquals(Util.getDateString(day(-10).getTime()), ((TextView) newest.findViewById(R.id.historyEndDate)).getText().toString());
		assertEquals("5" + days, ((TextView) newest.findViewById(R.id.historyDuration)).getText().toString());
		assertEquals("26" + days, ((TextView) newest.findViewById(R.id.historyInterval)).getText().toString());
		assertEquals("30" + days, ((TextView) Ui.row(list, 1).findViewById(R.id.historyInterval)).getText().toString());
	}

	@Test
	public void aboutAndNotesPagesLoadTheirAssets() throws Exception {
		MMDActivity host = open();
		Activity about = Ui.tab(host, 3);
		Ui.clickText(about, "About");
		Activity page = Ui.screen(host);
		// Pages load from the en asset folder. The loop below also reads both files to check that
		// each exists and holds a heading.
		assertEquals("file:///android_asset/en/mmd_about.htm", shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
		Ui.clickText(page, "Back");
		assertTrue(Ui.screen(host) instanceof MMDAboutActivity);

		Ui.clickText(Ui.screen(host), "Notes");
		page = Ui.screen(host);
		assertEquals("file:///android_asset/en/mmd_notes.htm", shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
		for (String name : new String[] { "en/mmd_about.htm", "en/mmd_notes.htm" })
			assertTrue(new String(page.getAssets().open(name).readAllBytes()).contains("<h2>"));
	}

	@Test
	public void settingsSwitchTheAlertsAndOvulationAndClearTheDiary() {
		threePeriods();
		MMDActivity host = open();
		Activity settings = Ui.tab(host, 4);
		CompoundButton ovulation = (CompoundButton) settings.findViewById(R.id.showOvulationSwitch);
		// The ovulation switch starts on. Only the fertile alert is clicked, so the next-period
		// alert keeps its default of on.
		assertTrue(ovulation.isChecked());
		Ui.click(ovulation);
		Ui.click(settings, R.id.fertileAlertSwitch);
		assertFalse(SharedPreferencesHelper.getShowOvulation(Ui.app()));
		assertFalse(SharedPreferencesHelper.getFertileAlert(Ui.app()));
		assertTrue(SharedPreferencesHelper.getNextPeriodAlert(Ui.app()));
		// Opening the home tab re-reads the setting, so the ovulation row is hidden there.
		assertEquals(View.GONE, Ui.tab(host, 0).findViewById(R.id.tableRow4).getVisibility());

		// Reopening the settings tab shows the saved value, not the switch's default.
		settings = Ui.tab(host, 4);
		assertFalse(((CompoundButton) settings.findViewById(R.id.showOvulationSwitch)).isChecked());
		Ui.clickText(settings, "Clear history");
		// Clearing takes effect only on the confirmation dialog's positive button. It empties both
		// the diary's history and the database rows.
		Ui.confirm();
		assertTrue(MenstrualDiary.getInstance().getAllHistory().isEmpty());
		DatabaseHelper db = new DatabaseHelper(Ui.app());
		assertEquals(Constants.STATUS_NONE, db.getPeriodStatus(day(-14)));
		db.close();
		assertEquals("-", text(Ui.tab(host, 0), R.id.last_menstrual_date_text));
	}

	static int code(ShadowAlarmManager.ScheduledAlarm alarm) {
		// The request code is read from the pending intent's saved extra, and is 0 when the extra
		// is absent.
		return shadowOf(alarm.operation).getSavedIntent().getIntExtra("requestCode", 0);
	}

	/**
	 * Returns the first scheduled alarm with that code, or null when none is pending.
	 */
	static ShadowAlarmManager.ScheduledAlarm alarm(ShadowAlarmManager alarms, int code) {
		for (ShadowAlarmManager.ScheduledAlarm a : alarms.getScheduledAlarms())
			if (code(a) == code)
				return a;
		return null;
	}

	@Test
	public void fertileAndPeriodRemindersNotifyOpenTheDiaryAndSurviveAReboot() {
		// One period gives the 28-day default: the next period is -8 + 28 = 20, ovulation is 20 -
		// 14 = 6, and the window starts at 6 - 3 = 3.
		period(-8, 4); // one period: ovulation in 6 days, next period in 20
		// The alarms are looked up right after this reload, with no screen opened.
		MenstrualDiary.getInstance().updateHistory(Ui.app());
		AlarmManager am = (AlarmManager) Ui.app().getSystemService(Context.ALARM_SERVICE);
		ShadowAlarmManager alarms = shadowOf(am);
		ShadowAlarmManager.ScheduledAlarm fertile = alarm(alarms, 2);
		ShadowAlarmManager.ScheduledAlarm period = alarm(alarms, 3);
		// At 09:00: the period reminder three days ahead of it, the fertile one on the window's first day.
		int[] alarmDays = { 17, 3 };
		// Index 0 checks the period alarm on day 20 - 3 = 17, and index 1 checks the fertile one
		// on day 3. Times are compared in whole seconds because day() keeps the current
		// milliseconds.
		for (int i = 0; i < 2; i++) {
			Calendar at = day(alarmDays[i]);
			at.set(Calendar.HOUR_OF_DAY, 9);
			at.set(Calendar.MINUTE, 0);
			at.set(Calendar.SECOND, 0);
			assertEquals(at.getTimeInMillis() / 1000, (i == 0 ? period : fertile).triggerAtTime / 1000);
		}
		// The home screen's fertile window starts on the same day the fertile alarm fires.
		String window = text(Ui.screen(open()), R.id.next_fertile_interval_text);
		assertTrue(window.startsWith(Util.getDateString(day(3).getTime()) + " to "));

		NotificationManager nm = (NotificationManager) Ui.app().getSystemService(Context.NOTIFICATION_SERVICE);
		// Firing code 2 posts notification id 2, and that notification's tap intent opens the
		// diary host on its home tab.
		alarms.fireAlarm(fertile);
		Ui.idle();
		Notification n = shadowOf(nm).getNotification(2);
		assertEquals(Ui.app().getString(R.string.fertile_period), shadowOf(n).getContentText().toString());
		Intent tap = shadowOf(n.contentIntent).getSavedIntent();
		assertTrue(Ui.start(tap, MMDActivity.class).getLocalActivityManager().getCurrentActivity() instanceof HomeActivity);

		// With its alert off the next-period reminder stays silent.
		SharedPreferencesHelper.setNextPeriodAlert(Ui.app(), false);
		alarms.fireAlarm(alarm(alarms, 3));
		Ui.idle();
		assertNull(shadowOf(nm).getNotification(3));

		// Cancelling every alarm and then sending the boot broadcast to BootReceiver shows that
		// both reminders are scheduled again.
		for (ShadowAlarmManager.ScheduledAlarm a : alarms.getScheduledAlarms())
			am.cancel(a.operation);
		assertNull(alarm(alarms, 2));
		Ui.app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setClass(Ui.app(), BootReceiver.class));
		Ui.idle();
		assertTrue(alarm(alarms, 2) != null && alarm(alarms, 3) != null);
	}
}
