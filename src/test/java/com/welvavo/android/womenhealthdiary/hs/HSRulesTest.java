/*
 * Robolectric tests for the rules beneath the screening jobs. They cover how the next due date
 * comes from the last record and the stored reminder basis, how the days-to-go label counts down,
 * when a record or an interval is refused, when a replace is kept or cancelled, and which alarm
 * codes raise a notification. They reuse the static helpers and the inline AsyncTask setup of
 * HSJobsTest.
 */
package com.welvavo.android.womenhealthdiary.hs;

import static com.welvavo.android.womenhealthdiary.hs.HS.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.welvavo.android.womenhealthdiary.R;
import com.welvavo.android.womenhealthdiary.hs.HSUtils.HS_OPTION;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The rules the health screening jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class HSRulesTest {
	final Context app = app();

	/** The app writes its preferences on AsyncTasks: run them in line. */
	@Before
	public void inlineAsyncTasks() {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	@Test
	public void nextDueDateIsTheLastDatePlusTheIntervalElseTheExactDate() {
		add(HS_OPTION.PS, -100, "");
		// Five-year basis with no exact date: -100 + 1825 = 1725 days ahead.
		SharedPreferencesHelper.setReminder(app, HS_OPTION.PS, AlarmUtil.HS_PS_REMINDER_OPTION.FIVE_YEARS.value(), 0);
		add(HS_OPTION.MAM, -10, "");
		SharedPreferencesHelper.setReminder(app, HS_OPTION.MAM, 0, day(20).getTimeInMillis());
		// FSL has a record at day -5 but basis 0 and exact date 0, so its next date is a dash.
		SharedPreferencesHelper.setReminder(app, HS_OPTION.FSL, 0, 0);
		DatabaseHelper db = new DatabaseHelper(app);
		db.addFSLRecord(HS_OPTION.FSL.value(), day(-5), "", "", "", "", "", "");
		db.addSLERecord(HS_OPTION.SLE.value(), day(-5), "", "", "", "", "");
		db.close();
		SharedPreferencesHelper.setReminder(app, HS_OPTION.SLE, 99, 0);
		add(HS_OPTION.UC1, -5, "");
		SharedPreferencesHelper.setReminder(app, HS_OPTION.UC4, 0, day(9).getTimeInMillis());

		Activity s = screen(open());
		// The assertions below match the seeds above in order: PS interval, MAM exact date, FSL
		// with neither, SLE with an unknown basis, UC1 default, UC4 with no record.
		assertEquals(shown(day(1725)), text(s, R.id.psNext));
		assertEquals(shown(day(20)), text(s, R.id.mamNext));
		assertEquals("-", text(s, R.id.fslNext));
		// A stored basis the interval list does not know counts as the list's fallback (a year here).
		assertEquals(shown(day(360)), text(s, R.id.sleNext));
		// User-named checks default to three months.
		assertEquals(shown(day(85)), text(s, R.id.uc1Next));
		// No record: no next date, even with an exact reminder date.
		assertEquals("-", text(s, R.id.uc4Last));
		assertEquals("-", text(s, R.id.uc4Next));
	}

	@Test
	public void daysToGoCountDownToTodayThenTheLabelDropsTheCount() {
		Activity sbe = record(open(), R.string.self_breast_examination);
		// Weekly interval: at -8 the due date is one day past, so the count is dropped; at -7 it
		// is today; at -6 it is one day ahead. Each pass records a new date, so the last record is
		// the one at -6.
		int[] ages = {-8, -7, -6};
		String[] labels = {"One week", "One week (today)", "One week (1 day to go)"};
		for (int i = 0; i < ages.length; i++) {
			pick(sbe, R.id.lastDateBtn, day(ages[i]));
			clickText(sbe, app.getString(R.string.record));
			assertEquals(labels[i], text(sbe, R.id.optionBtn));
		}
		// The last record at -6 puts the due alarm at -6 + 7 = 1 day ahead.
		assertEquals(at9(1).getTimeInMillis(), alarmAt(sbe, AlarmUtil.HS_SBE_ALARMS_CODE));
		// An exact date in the past replaces the interval and arms nothing.
		pick(sbe, R.id.reminderDate, day(-1));
		assertEquals(app.getString(R.string.select_interval), text(sbe, R.id.optionBtn));
		assertEquals(-1, alarmAt(sbe, AlarmUtil.HS_SBE_ALARMS_CODE));
	}

	@Test
	public void recordsAreRefusedWithoutADateOnARecordedDateAndIntervalsWithoutARecord() {
		HSActivity host = open();
		Activity uc = record(host, R.string.user_configuration_2);
		assertEquals(app.getString(R.string.select_interval), text(uc, R.id.optionBtn));
		// Record with no date picked is refused with a toast.
		clickText(uc, app.getString(R.string.record));
		assertEquals(app.getString(R.string.select_record), toast());
		Dialog before = ShadowDialog.getLatestDialog();
		// Choosing an interval with no record is refused with a toast, and no new dialog opens.
		click(uc, R.id.optionBtn);
		assertEquals(app.getString(R.string.start_record_last_date), toast());
		assertSame(before, ShadowDialog.getLatestDialog());
		assertEquals(0, count(HS_OPTION.UC2));

		// An existing BPM record at day -4; the record screen opens on that date, so the new
		// reading hits the same-date refusal.
		add(HS_OPTION.BPM, -4, "125/82");
		Activity bpm = record(host, R.string.blood_pressure_measurement);
		type(bpm, R.id.editText1, "140/90");
		clickText(bpm, app.getString(R.string.record));
		assertEquals(app.getString(R.string.record_exists), toast());
		DatabaseHelper db = new DatabaseHelper(app);
		// The stored reading is still the original one.
		assertEquals("125/82", db.getString(HS_OPTION.BPM.value(), day(-4)));
		db.close();
	}

	@Test
	public void aRecordedSugarOrLipidDateIsKeptWhenTheReplaceIsCancelled() {
		DatabaseHelper db = new DatabaseHelper(app);
		db.addSLERecord(HS_OPTION.SLE.value(), day(-3), "5.5", "", "", "", "");
		db.addFSLRecord(HS_OPTION.FSL.value(), day(-3), "4.8", "", "", "", "", "");
		db.close();
		HSActivity host = open();
		int[] labels = {R.string.sugar_level_estimation, R.string.fasting_serum_lipids};
		int[] fields = {R.id.fbs_fg, R.id.totalCho};
		// On each screen the first field is changed, recording prompts to replace, and the
		// negative button cancels it.
		for (int i = 0; i < 2; i++) {
			Activity screen = record(host, labels[i]);
			type(screen, fields[i], "9.9");
			clickText(screen, app.getString(R.string.record));
			press(DialogInterface.BUTTON_NEGATIVE);
		}
		assertEquals("5.5", HSJobsTest.values(HS_OPTION.SLE.value(), day(-3), "sle_fbs_fg")[0]);
		assertEquals("4.8", HSJobsTest.values(HS_OPTION.FSL.value(), day(-3), "fsl_total")[0]);
	}

	@Test
	public void notificationsNeedTheAlertOnAndAKnownCode() {
		SharedPreferencesHelper.setRecordAlert(app, HS_OPTION.FSL, false);
		// FSL's alert is off, so its code raises nothing. The broadcast with 3 also raises
		// nothing, and SLE's day-before code, whose alert was never switched off, posts its text.
		app.sendBroadcast(new Intent(app, AlarmReceiver.class).putExtra("requestCode", AlarmUtil.HS_FSL_ALARMS_CODE));
		app.sendBroadcast(new Intent(app, AlarmReceiver.class).putExtra("requestCode", 3));
		app.sendBroadcast(new Intent(app, AlarmReceiver.class).putExtra("requestCode", AlarmUtil.HS_PREV_SLE_ALARMS_CODE));
		idle();
		assertNull(HSJobsTest.notification(AlarmUtil.HS_FSL_ALARMS_CODE));
		assertNull(HSJobsTest.notification(3));
		assertEquals(app.getString(R.string.tomo_sle), HSJobsTest.notification(AlarmUtil.HS_PREV_SLE_ALARMS_CODE));
	}
}
