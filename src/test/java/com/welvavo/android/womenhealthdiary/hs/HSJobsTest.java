/*
 * Robolectric tests that open the health screening host, move through its four tabs and the
 * per-check record screens, and check views, toasts, dialogs, database rows, stored preferences,
 * scheduled alarms and posted notifications. Each test seeds its data through DatabaseHelper,
 * SharedPreferencesHelper or the static add(...) before the host is opened, because the screens
 * read that state when they are shown. Dates are given as day offsets passed to day(...), so each
 * expected due date is an offset plus an interval in days. HSRulesTest reuses the static
 * notification and values helpers.
 */
package com.welvavo.android.womenhealthdiary.hs;

import static com.welvavo.android.womenhealthdiary.hs.HS.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.welvavo.android.womenhealthdiary.DashboardActivity2;
import com.welvavo.android.womenhealthdiary.R;
import com.welvavo.android.womenhealthdiary.hs.HSUtils.HS_OPTION;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.Calendar;

/** Health screening (dashboard cell 5): one test a job, each driven from the dashboard. */
@RunWith(RobolectricTestRunner.class)
public class HSJobsTest {
	/**
	 * One application context, held by every test for string lookups, helpers and broadcasts.
	 */
	final Context app = app();

	/** The app writes its preferences on AsyncTasks: run them in line. */
	@Before
	public void inlineAsyncTasks() {
		// Robolectric's paused AsyncTask executor is swapped for one that runs each task on the
		// calling thread. Without it, preference writes made by the screens would not be done when
		// the next assertion reads them.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	/**
	 * Robolectric hands back the oldest started-activity intent not yet taken and drops it from
	 * its queue, so each call sees the next launch in order.
	 */
	static Intent nextStarted() {
		return shadowOf((Application) app()).getNextStartedActivity();
	}

	/**
	 * Gives null when nothing was posted under this id; otherwise it reads the notification's main
	 * text, which is what the alarm tests compare against string resources.
	 */
	static String notification(int id) {
		Notification n = shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
		return n == null ? null : n.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
	}

	/**
	 * Opens its own DatabaseHelper and asserts exactly one record exists for the option and day,
	 * so a duplicate left by a replace would fail here. It returns the named columns in the order
	 * given and closes the cursor and the database before returning.
	 */
	static String[] values(int option, Calendar day, String... columns) {
		DatabaseHelper db = new DatabaseHelper(app());
		Cursor c = db.getRecord(option, day);
		assertEquals(1, c.getCount());
		c.moveToFirst();
		String[] v = new String[columns.length];
		for (int i = 0; i < v.length; i++)
			v[i] = c.getString(c.getColumnIndex(columns[i]));
		c.close();
		db.close();
		return v;
	}

	/**
	 * Field ids of the sugar screen, in the order that fill, read and the expected arrays in the
	 * tests use.
	 */
	static final int[] SLE = {R.id.fbs_fg, R.id.gtt_fg, R.id.gtt_1h, R.id.gtt_2h, R.id.ha1c};
	/**
	 * Field ids of the lipid screen, in the same order as the six lipid values passed to
	 * addFSLRecord and to fill.
	 */
	static final int[] FSL = {R.id.totalCho, R.id.hdlCho, R.id.ldlCho, R.id.triCho, R.id.vldlCho, R.id.ratioCho};

	/**
	 * Needs at least as many values as ids; an empty string leaves that field blank.
	 */
	static void fill(Activity screen, int[] ids, String... v) {
		for (int i = 0; i < ids.length; i++)
			type(screen, ids[i], v[i]);
	}

	static String[] read(Activity screen, int[] ids) {
		String[] v = new String[ids.length];
		for (int i = 0; i < ids.length; i++)
			v[i] = text(screen, ids[i]);
		return v;
	}

	@Test
	public void dashboardCellOpensTheFourTabsAndBackReturnsToTheDashboard() {
		// The host opens on the summary tab.
		HSActivity host = open();
		assertTrue(screen(host) instanceof SummaryActivity);
		int[] labels = {R.string.summary, R.string.record, R.string.history, R.string.about};
		Class<?>[] screens = {SummaryActivity.class, RecordSettingsActivity.class, HSHistoryActivity.class, AboutActivity.class};
		assertEquals(4, tabBar(host).getChildCount());
		for (int i = 0; i < 4; i++) {
			assertEquals(app.getString(labels[i]), ((TextView) tabBar(host).getChildAt(i)).getText().toString());
			assertTrue(screens[i].isInstance(tab(host, i)));
		}
		// Back from the host starts the dashboard and finishes the host, so it is not left on the
		// back stack.
		host.onBackPressed();
		assertEquals(DashboardActivity2.class.getName(), nextStarted().getComponent().getClassName());
		assertTrue(host.isFinishing());
	}

	@Test
	public void homeOnATabReturnsToTheDashboard() {
		HSActivity host = open();
		// Tab 2 is the history tab, so this checks that the home control works on a tab other than
		// the summary.
		clickText(tab(host, 2), app.getString(R.string.mpc_home));
		assertEquals(DashboardActivity2.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void summaryShowsEachChecksLastAndNextDateAndLatestResults() {
		// Each seed date sits far enough from its interval that a wrong interval would show
		// another date: SBE at -3 days, PS at -100 days, BPM at -2 days with a reading.
		add(HS_OPTION.SBE, -3, "");
		add(HS_OPTION.PS, -100, "");
		add(HS_OPTION.BPM, -2, "130/85");
		DatabaseHelper db = new DatabaseHelper(app);
		// The three glucose tolerance values are blank, so only the fasting and HbA1c groups
		// should show on the summary.
		db.addSLERecord(HS_OPTION.SLE.value(), day(-4), "5.4", "", "", "", "6.1");
		db.addFSLRecord(HS_OPTION.FSL.value(), day(-6), "5.2", "1.4", "3.1", "1.7", "0.6", "3.7");
		db.close();
		SharedPreferencesHelper.setRecordName(app, HS_OPTION.UC2, "Eye test");
		add(HS_OPTION.UC2, -50, "");
		SharedPreferencesHelper.setReminder(app, HS_OPTION.UC2, 0, day(40).getTimeInMillis());

		HSActivity host = open();
		Activity s = screen(host);
		assertEquals(app.getString(R.string.mpc_home), text(s, R.id.title));
		assertEquals(shown(day(-3)), text(s, R.id.sbeLast));
		// Weekly check recorded 3 days ago: -3 + 7 = 4 days ahead.
		assertEquals(shown(day(4)), text(s, R.id.sbeNext));
		assertEquals(shown(day(-100)), text(s, R.id.psLast));
		// Two-year default: -100 + 730 = 630 days ahead.
		assertEquals(shown(day(630)), text(s, R.id.psNext));
		// Mammography has no record, so both of its dates show a dash.
		assertEquals("-", text(s, R.id.mamLast));
		assertEquals("-", text(s, R.id.mamNext));
		assertEquals("130/85 mmHg", text(s, R.id.bpm_result));
		// Yearly default: -2 + 365 = 363 days ahead.
		assertEquals(shown(day(363)), text(s, R.id.bpmNext));
		assertEquals(View.VISIBLE, s.findViewById(R.id.fastingBloodSugar).getVisibility());
		assertEquals("5.4", text(s, R.id.glucose1));
		assertEquals(View.GONE, s.findViewById(R.id.glucoseToleranceTests).getVisibility());
		assertEquals("6.1", text(s, R.id.haemoglobinValue));
		assertEquals(shown(day(-6)), text(s, R.id.fslLast));
		assertEquals("1.7", text(s, R.id.tri));
		assertEquals("3.7", text(s, R.id.ratioCho));
		assertEquals("Eye test", text(s, R.id.uc2name));
		// UC2 has an exact reminder date of day 40, which the next date shows in place of any
		// interval from its record 50 days ago.
		assertEquals(shown(day(40)), text(s, R.id.uc2Next));
		// UC3 was never renamed, so it keeps its default label.
		assertEquals(app.getString(R.string.user_configuration_3), text(s, R.id.uc3name));

		// A newer lipid record with no values hides the older one's results.
		db = new DatabaseHelper(app);
		db.addFSLRecord(HS_OPTION.FSL.value(), day(-1), "", "", "", "", "", "");
		db.close();
		// Moving to another tab and back makes the summary reload. The same activity instance is
		// reused, so the reference s still reads the current views.
		tab(host, 1);
		assertSame(s, tab(host, 0));
		assertEquals(shown(day(-1)), text(s, R.id.fslLast));
		assertEquals(View.GONE, s.findViewById(R.id.fsl_resultRoot).getVisibility());
	}

	@Test
	public void recordMenuOpensEachOfTheTenChecksAndBackReturnsToIt() {
		HSActivity host = open();
		Activity menu = tab(host, 1);
		assertEquals(app.getString(R.string.Record_Settings), text(menu, R.id.title));
		int[] labels = {R.string.self_breast_examination, R.string.pap_smear, R.string.mammography,
				R.string.blood_pressure_measurement, R.string.sugar_level_estimation, R.string.fasting_serum_lipids,
				R.string.user_configuration_1, R.string.user_configuration_2, R.string.user_configuration_3,
				R.string.user_configuration_4};
		Class<?>[] screens = {SelfBreastExaminationActivity.class, PapSmearActivity.class, MammographyActivity.class,
				BloodPressureMeasurementActivity.class, SugarLevelsEstimationActivity.class, FastingSerumLipidsActivity.class,
				UC1Activity.class, UC2Activity.class, UC3Activity.class, UC4Activity.class};
		// Each pass opens one check from the menu, checks its screen class and title, then goes
		// back. The next pass therefore starts from the menu again.
		for (int i = 0; i < labels.length; i++) {
			clickText(menu, app.getString(labels[i]));
			Activity check = screen(host);
			assertTrue(screens[i].getSimpleName(), screens[i].isInstance(check));
			assertEquals(app.getString(labels[i]), text(check, R.id.title));
			clickText(check, app.getString(R.string.hs_back));
			// Back returns to the same menu instance, not a new one.
			assertSame(menu, screen(host));
		}
	}

	@Test
	public void papSmearRecordsThePickedDateAndShowsItAsTheLastDate() {
		HSActivity host = open();
		Activity ps = record(host, R.string.pap_smear);
		// With no record yet, the date button shows its prompt.
		assertEquals(app.getString(R.string.select_date), text(ps, R.id.lastDateBtn));
		pick(ps, R.id.lastDateBtn, day(-5));
		assertEquals(shown(day(-5)), text(ps, R.id.lastDateBtn));
		clickText(ps, app.getString(R.string.record));
		assertEquals(app.getString(R.string.wcw_record_added_into_database), toast());
		assertEquals(1, count(HS_OPTION.PS));

		// Reopening the check gives a new activity, and it reads the last date back from the
		// database.
		Activity again = record(host, R.string.pap_smear);
		assertNotSame(ps, again);
		assertEquals(shown(day(-5)), text(again, R.id.lastDateBtn));
	}

	@Test
	public void selfBreastExaminationRecordsADateOnceAndCountsDownItsWeek() {
		HSActivity host = open();
		Activity sbe = record(host, R.string.self_breast_examination);
		assertTrue(sbe instanceof SelfBreastExaminationActivity);
		pick(sbe, R.id.lastDateBtn, day(-2));
		clickText(sbe, app.getString(R.string.record));
		assertEquals(app.getString(R.string.wcw_record_added_into_database), toast());
		// Weekly interval, recorded 2 days ago: 7 - 2 = 5 days to go. The due alarm is set for day
		// 5 and the day-before alarm for day 4.
		assertEquals("One week (5 days to go)", text(sbe, R.id.optionBtn));
		assertEquals(at9(5).getTimeInMillis(), alarmAt(sbe, AlarmUtil.HS_SBE_ALARMS_CODE));
		assertEquals(at9(4).getTimeInMillis(), alarmAt(sbe, AlarmUtil.HS_PREV_SBE_ALARMS_CODE));

		// Recording again on the same date is refused with a toast, and the count stays at 1.
		clickText(sbe, app.getString(R.string.record));
		assertEquals(app.getString(R.string.record_exists), toast());
		assertEquals(1, count(HS_OPTION.SBE));
	}

	@Test
	public void bloodPressureReadingIsRecordedAndShownAsTheLastReading() {
		HSActivity host = open();
		Activity bpm = record(host, R.string.blood_pressure_measurement);
		// The unit label stays hidden until a reading is typed.
		assertEquals(View.GONE, bpm.findViewById(R.id.editTextUnit1).getVisibility());
		pick(bpm, R.id.lastDateBtn, day(-1));
		type(bpm, R.id.editText1, " 120/80 ");
		assertEquals(View.VISIBLE, bpm.findViewById(R.id.editTextUnit1).getVisibility());
		clickText(bpm, app.getString(R.string.record));
		// Recorded a day ago, so the yearly due date is 365 - 1 = 364 days ahead, which is the
		// alarm time checked below.
		assertEquals(app.getString(R.string.wcw_record_added_into_database), toast());
		// The BPM screen arms the health screening alarms (default: yearly).
		assertEquals(at9(364).getTimeInMillis(), alarmAt(bpm, AlarmUtil.HS_BPM_ALARMS_CODE));

		Activity again = record(host, R.string.blood_pressure_measurement);
		assertEquals(shown(day(-1)), text(again, R.id.lastDateBtn));
		// The padded input was stored trimmed.
		assertEquals("120/80", text(again, R.id.editText1));
	}

	@Test
	public void sugarLevelsAreRecordedLoadedByDateAndReplacedAfterConfirming() {
		HSActivity host = open();
		Activity sle = record(host, R.string.sugar_level_estimation);
		pick(sle, R.id.lastDateBtn, day(-20));
		fill(sle, SLE, "5.1", "5.2", "7.8", "6.9", "5.6");
		clickText(sle, app.getString(R.string.record));
		// A second record on another date adds a row instead of replacing the first, giving two
		// rows.
		pick(sle, R.id.lastDateBtn, day(-10));
		fill(sle, SLE, "6.0", "", "", "", "6.2");
		clickText(sle, app.getString(R.string.record));
		assertEquals(2, count(HS_OPTION.SLE));

		// Picking an already recorded date loads that date's stored values back into the fields.
		pick(sle, R.id.lastDateBtn, day(-20));
		assertArrayEquals(new String[] {"5.1", "5.2", "7.8", "6.9", "5.6"}, read(sle, SLE));
		type(sle, R.id.fbs_fg, "4.9");
		// Recording on an existing date asks before replacing. Confirming overwrites that one row,
		// so the count stays 2, the fasting value is the edited 4.9, and HbA1c keeps its 5.6.
		clickText(sle, app.getString(R.string.record));
		assertEquals(app.getString(R.string.wcw_date_already_exists), shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage());
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals(2, count(HS_OPTION.SLE));
		assertArrayEquals(new String[] {"4.9", "5.6"}, values(HS_OPTION.SLE.value(), day(-20), "sle_fbs_fg", "sle_ha1c"));
	}

	@Test
	public void fastingLipidsAreRecordedLoadedByDateAndReplacedAfterConfirming() {
		HSActivity host = open();
		Activity fsl = record(host, R.string.fasting_serum_lipids);
		pick(fsl, R.id.lastDateBtn, day(-30));
		fill(fsl, FSL, "5.1", "1.3", "3.2", "1.5", "0.5", "3.8");
		clickText(fsl, app.getString(R.string.record));
		assertEquals(app.getString(R.string.wcw_record_added_into_database), toast());

		// A new lipid screen loads the most recent record, the one at day -30, into its fields.
		Activity again = record(host, R.string.fasting_serum_lipids);
		assertArrayEquals(new String[] {"5.1", "1.3", "3.2", "1.5", "0.5", "3.8"}, read(again, FSL));
		type(again, R.id.triCho, "1.9");
		clickText(again, app.getString(R.string.record));
		// Confirming the replace prompt overwrites the record on that date instead of adding one,
		// so the count is 1 and only triglycerides change.
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals(1, count(HS_OPTION.FSL));
		assertArrayEquals(new String[] {"5.1", "1.9"}, values(HS_OPTION.FSL.value(), day(-30), "fsl_total", "fsl_trig"));
	}

	@Test
	public void intervalReminderShowsTheDaysToGoAndSetsBothAlarms() {
		add(HS_OPTION.PS, -700, "");
		Activity ps = record(open(), R.string.pap_smear);
		// Two-year interval and a record 700 days old: 730 - 700 = 30 days to go.
		assertEquals("Two years (30 days to go)", text(ps, R.id.optionBtn));
		click(ps, R.id.optionBtn);
		// The chosen entry is stored as reminder basis 3, shown as three years: 1095 - 700 = 395
		// days to go. Both alarms move to the new date.
		choose(3);
		assertEquals("Three years (395 days to go)", text(ps, R.id.optionBtn));
		assertEquals(3, SharedPreferencesHelper.getReminderBasis(app, HS_OPTION.PS));
		assertEquals(at9(395).getTimeInMillis(), alarmAt(ps, AlarmUtil.HS_PS_ALARMS_CODE));
		assertEquals(at9(394).getTimeInMillis(), alarmAt(ps, AlarmUtil.HS_PREV_PS_ALARMS_CODE));
	}

	@Test
	public void exactReminderDateIsShownAndArmedWithoutARecord() {
		Activity mam = record(open(), R.string.mammography);
		// An exact reminder date can be set before any record exists.
		assertEquals(app.getString(R.string.select_exact_date), text(mam, R.id.reminderDate));
		pick(mam, R.id.reminderDate, day(12));
		assertEquals(shown(day(12)), text(mam, R.id.reminderDate));
		// An exact date stores basis 0, the same form the summary test uses when it seeds an exact
		// date with setReminder(..., 0, millis).
		assertEquals(0, SharedPreferencesHelper.getReminderBasis(app, HS_OPTION.MAM));
		assertEquals(at9(12).getTimeInMillis(), alarmAt(mam, AlarmUtil.HS_MAM_ALARMS_CODE));
		assertEquals(at9(11).getTimeInMillis(), alarmAt(mam, AlarmUtil.HS_PREV_MAM_ALARMS_CODE));
	}

	@Test
	public void alertSwitchOffCancelsTheAlarmsAndOnRestoresThem() {
		add(HS_OPTION.SBE, -1, "");
		Activity sbe = record(open(), R.string.self_breast_examination);
		assertTrue(((ToggleButton) sbe.findViewById(R.id.toggleBtnOn1)).isChecked());
		// The weekly alert is on by default: -1 + 7 = 6 days ahead.
		assertEquals(at9(6).getTimeInMillis(), alarmAt(sbe, AlarmUtil.HS_SBE_ALARMS_CODE));

		click(sbe, R.id.toggleBtnOff1);
		assertTrue(((ToggleButton) sbe.findViewById(R.id.toggleBtnOff1)).isChecked());
		assertFalse(((ToggleButton) sbe.findViewById(R.id.toggleBtnOn1)).isChecked());
		assertFalse(SharedPreferencesHelper.getRecordAlert(app, HS_OPTION.SBE));
		// -1 is what alarmAt gives when no alarm is set, as in the boot test before the broadcast.
		assertEquals(-1, alarmAt(sbe, AlarmUtil.HS_SBE_ALARMS_CODE));
		assertEquals(-1, alarmAt(sbe, AlarmUtil.HS_PREV_SBE_ALARMS_CODE));

		click(sbe, R.id.toggleBtnOn1);
		// Switching the alert back on sets the due alarm again for the same date.
		assertEquals(at9(6).getTimeInMillis(), alarmAt(sbe, AlarmUtil.HS_SBE_ALARMS_CODE));
	}

	@Test
	public void renamedCheckShowsInMenuSummaryHistoryAndNotification() {
		HSActivity host = open();
		Activity uc = record(host, R.string.user_configuration_1);
		// The new name is trimmed before it is saved and shown.
		type(uc, R.id.testName, "  Thyroid ");
		clickText(uc, app.getString(R.string.hs_save));
		assertEquals("Thyroid", text(uc, R.id.title));
		pick(uc, R.id.lastDateBtn, day(-1));
		clickText(uc, app.getString(R.string.record));
		clickText(uc, app.getString(R.string.hs_back));

		Activity menu = screen(host);
		assertEquals("Thyroid", text(menu, R.id.uc1btn));
		assertEquals("Thyroid", text(tab(host, 0), R.id.uc1name));
		assertEquals("Thyroid", text(row(tab(host, 2), 0), R.id.itemType));
		// Sending the UC1 request code straight to AlarmReceiver acts as the alarm firing, so the
		// notification text uses the saved custom name.
		app.sendBroadcast(new Intent(app, AlarmReceiver.class).putExtra("requestCode", AlarmUtil.HS_UC1_ALARMS_CODE));
		idle();
		assertEquals("Today: Thyroid", notification(AlarmUtil.HS_UC1_ALARMS_CODE));
	}

	static View row(Activity history, int position) {
		// Lets pending list layout run first. A row that is laid out is taken from the ListView,
		// offset by the first visible position; otherwise the adapter builds it with no recycled
		// view.
		idle();
		ListView list = (ListView) history.findViewById(R.id.listView);
		View shown = list.getChildAt(position - list.getFirstVisiblePosition());
		return shown != null ? shown : list.getAdapter().getView(position, null, list);
	}

	@Test
	public void historyListsEveryRecordNewestFirstWithItsValues() {
		// Seed dates -1, -3, -5, -10 and -30 give the expected order UC3, BPM, FSL, SLE, PS when
		// the list is newest first.
		add(HS_OPTION.PS, -30, "");
		add(HS_OPTION.BPM, -3, "118/76");
		add(HS_OPTION.UC3, -1, "");
		DatabaseHelper db = new DatabaseHelper(app);
		db.addSLERecord(HS_OPTION.SLE.value(), day(-10), "", "5.0", "8.1", "", "");
		db.addFSLRecord(HS_OPTION.FSL.value(), day(-5), "5.2", "", "", "1.6", "", "");
		db.close();

		Activity history = tab(open(), 2);
		assertEquals(5, ((ListView) history.findViewById(R.id.listView)).getAdapter().getCount());
		assertEquals(app.getString(R.string.user_configuration_3), text(row(history, 0), R.id.itemType));
		// The history date uses Util.getDateString, not the format used on the summary and record
		// screens.
		assertEquals(Util.getDateString(day(-1).getTime()), text(row(history, 0), R.id.itemDate));
		assertEquals("Blood pressure: 118/76 mmHg", text(row(history, 1), R.id.itemType));
		View fsl = row(history, 2);
		assertEquals("Fasting Serum Lipids (blood cholesterol)", text(fsl, R.id.itemType));
		assertEquals(View.VISIBLE, fsl.findViewById(R.id.fastingSerumLipids).getVisibility());
		assertEquals("1.6", text(fsl, R.id.tri));
		View sle = row(history, 3);
		// The fasting sugar value is blank, so that group is hidden, while the tolerance group
		// shows because it has values.
		assertEquals(View.GONE, sle.findViewById(R.id.fastingBloodSugar).getVisibility());
		assertEquals(View.VISIBLE, sle.findViewById(R.id.glucoseToleranceTests).getVisibility());
		assertEquals("8.1", text(sle, R.id.postGlucose1));
		assertEquals(app.getString(R.string.pap_smear), text(row(history, 4), R.id.itemType));
	}

	@Test
	public void historyDeletesOneRecordThroughItsMenuAfterConfirming() {
		add(HS_OPTION.MAM, -40, "");
		add(HS_OPTION.PS, -20, "");
		Activity history = tab(open(), 2);
		ListView list = (ListView) history.findViewById(R.id.listView);
		View shown = row(history, 1);
		// Newest first puts PS (day -20) at row 0 and MAM (day -40) at row 1, so this selects the
		// mammography record. The click marks the row as selected and opens a popup whose first
		// entry starts the delete.
		list.performItemClick(shown, 1, 1);
		assertEquals(View.VISIBLE, shown.findViewById(R.id.selectedAlpha).getVisibility());
		ViewGroup popup = (ViewGroup) shadowOf((Application) app).getLatestPopupWindow().getContentView();
		popup.getChildAt(0).performClick();
		idle();
		// The popup action clears the selection mark before the confirm dialog appears.
		assertEquals(View.GONE, shown.findViewById(R.id.selectedAlpha).getVisibility());
		press(DialogInterface.BUTTON_POSITIVE);

		assertEquals(0, count(HS_OPTION.MAM));
		assertEquals(1, count(HS_OPTION.PS));
		// The adapter shrinks in place, without the tab being reopened.
		assertEquals(1, list.getAdapter().getCount());
	}

	@Test
	public void clearHistoryDeletesEveryRecordAfterConfirming() {
		add(HS_OPTION.PS, -20, "");
		add(HS_OPTION.BPM, -2, "110/70");
		HSActivity host = open();
		// Clear history on the settings tab; the negative button keeps every record.
		clickText(tab(host, 3), app.getString(R.string.clear_history));
		press(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(1, count(HS_OPTION.PS));

		// The record menu tab offers the same clear action. Confirming removes the rows of every
		// check, and the history list comes back empty.
		clickText(tab(host, 1), app.getString(R.string.clear_history));
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals(0, count(HS_OPTION.PS) + count(HS_OPTION.BPM));
		assertEquals(0, ((ListView) tab(host, 2).findViewById(R.id.listView)).getAdapter().getCount());
	}

	@Test
	public void aboutTabShowsTheVersionAndTheLogoOpensTheWebSite() {
		Activity about = tab(open(), 3);
		assertEquals(app.getString(R.string.settings), text(about, R.id.title));
		assertTrue(text(about, R.id.versionText).endsWith("1.0"));
		// The logo launches an intent whose data is the developer web address.
		click(about, R.id.company_logo);
		assertEquals("http://www.developer.example", nextStarted().getDataString());
	}

	@Test
	public void aboutAndNotesPagesLoadFromTheLocaleAssetsAndBackReturns() throws Exception {
		HSActivity host = open();
		Activity settings = tab(host, 3);
		String[] labels = {app.getString(R.string.about), app.getString(R.string.mpc_notes)};
		String[] pages = {"hs_about.htm", "hs_notes.htm"};
		for (int i = 0; i < 2; i++) {
			clickText(settings, labels[i]);
			Activity page = screen(host);
			assertEquals(labels[i], text(page, R.id.title));
			// With the test locale, each page loads from the "en" asset folder.
			assertEquals("file:///android_asset/en/" + pages[i], shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
			// Opening the asset throws if the page file is not packaged, so this checks that the
			// URL above points at a real file.
			app.getAssets().open("en/" + pages[i]).close();
			clickText(page, app.getString(R.string.hs_back));
			assertSame(settings, screen(host));
		}
	}

	@Test
	public void reviewFeedbackAndShareHandTheAppToOtherApps() {
		Activity settings = tab(open(), 3);
		clickText(settings, app.getString(R.string.hs_review));
		// Review opens the store details page for this app's own package id.
		assertEquals("market://details?id=" + app.getPackageName(), nextStarted().getDataString());
		clickText(settings, app.getString(R.string.hs_feedback));
		// The started intent carries the mail intent under EXTRA_INTENT, and that mail intent has
		// the mailto address.
		Intent mail = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("mailto:feedback@mail.example", mail.getDataString());

		ResolveInfo gmail = new ResolveInfo();
		gmail.activityInfo = new ActivityInfo();
		gmail.activityInfo.packageName = "com.google.android.gm";
		gmail.activityInfo.name = "com.google.android.gm.Compose";
		// One mail-compose activity is registered for plain-text ACTION_SEND. Share then targets
		// its package and puts the store link for this package in the text.
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), gmail);
		clickText(settings, app.getString(R.string.hs_share));
		Intent share = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("com.google.android.gm", share.getComponent().getPackageName());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=" + app.getPackageName()));
	}

	@Test
	public void changePasscodeAsksForANewPin() {
		Activity settings = tab(open(), 3);
		clickText(settings, app.getString(R.string.hs_change_passcode));
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		// The change-passcode dialog is checked by the hint of its PIN field.
		assertEquals(app.getString(R.string.choose_pin), ((EditText) d.findViewById(R.id.passcode)).getHint().toString());
		d.dismiss();
	}

	@Test
	public void dueAndDayBeforeAlarmsRaiseNotificationsThatOpenTheScreening() {
		// Two-year interval and a record 728 days old: the due alarm falls on day 2 and the
		// day-before alarm on day 1. Only those two are fired.
		add(HS_OPTION.PS, -728, "");
		ShadowAlarmManager alarms = alarms(record(open(), R.string.pap_smear));
		for (ShadowAlarmManager.ScheduledAlarm a : alarms.getScheduledAlarms())
			if (a.triggerAtTime == at9(2).getTimeInMillis() || a.triggerAtTime == at9(1).getTimeInMillis())
				alarms.fireAlarm(a);
		idle();
		assertEquals(app.getString(R.string.today_ps), notification(AlarmUtil.HS_PS_ALARMS_CODE));
		assertEquals(app.getString(R.string.tomo_ps), notification(AlarmUtil.HS_PREV_PS_ALARMS_CODE));

		Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getNotification(AlarmUtil.HS_PS_ALARMS_CODE);
		// Tapping the notification opens the health screening host as an activity.
		assertEquals(HSActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
		assertTrue(shadowOf(n.contentIntent).isActivityIntent());
	}

	@Test
	public void bootReArmsTheReminderOfEveryCheck() {
		add(HS_OPTION.SBE, -1, "");
		add(HS_OPTION.UC4, -10, "");
		// Seeding records sets no alarm by itself; only the boot broadcast sets them.
		assertEquals(-1, alarmAt(app, AlarmUtil.HS_SBE_ALARMS_CODE));
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setClass(app, BootReceiver.class));
		idle();
		// Boot recomputes each check from its stored record: SBE -1 + 7 = 6 and 5 for the day
		// before; UC4 uses the three-month default, -10 + 90 = 80 and 79.
		assertEquals(at9(6).getTimeInMillis(), alarmAt(app, AlarmUtil.HS_SBE_ALARMS_CODE));
		assertEquals(at9(5).getTimeInMillis(), alarmAt(app, AlarmUtil.HS_PREV_SBE_ALARMS_CODE));
		assertEquals(at9(80).getTimeInMillis(), alarmAt(app, AlarmUtil.HS_UC4_ALARMS_CODE));
		assertEquals(at9(79).getTimeInMillis(), alarmAt(app, AlarmUtil.HS_PREV_UC4_ALARMS_CODE));
	}
}
