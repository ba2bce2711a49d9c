/*
 * Unit-level checks for the appointments: how Appointment derives the next date, and how AlarmUtil
 * and AlarmReceiver map disciplines to request codes and notifications. They also cover how
 * discipline names are resolved and what the record screen refuses. Date and alarm helpers come
 * from HAJobsTest and screen driving comes from Drive, so expected dates are built the same way as
 * in the end-to-end tests.
 */
package com.welvavo.android.womenhealthdiary.wha;

import static com.welvavo.android.womenhealthdiary.wha.Drive.*;
import static com.welvavo.android.womenhealthdiary.wha.HAJobsTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.welvavo.android.womenhealthdiary.AlarmReceiver;
import com.welvavo.android.womenhealthdiary.AlarmUtil;
import com.welvavo.android.womenhealthdiary.R;
import com.welvavo.android.womenhealthdiary.wha.HAUtils.DISCIPLE;
import com.welvavo.android.womenhealthdiary.wha.HAUtils.PERIODIC_TYPE;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.List;

/** The rules the appointment jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class HARulesTest {
	final Context app = RuntimeEnvironment.getApplication();

	@Test
	public void nextAppointmentIsTheExactDateElseTheLastVisitPlusThePeriod() {
		// The last visit is ten days back; each period's next date should land at day −10 + its
		// days, for example day −3 for one week.
		Calendar last = day(-10);
		for (PERIODIC_TYPE p : PERIODIC_TYPE.values()) {
			// A fourth argument of 0 means no exact date, so the period alone decides the result.
			Calendar next = new Appointment("x", last, p.value(), 0, 1).getNextAppointment();
			if (p == PERIODIC_TYPE.NO_REMINDER) {
				// No reminder gives no next date.
				assertNull(next);
				continue;
			}
			assertEquals(p.name(), day(p.getDays() - 10).getTimeInMillis(), next.getTimeInMillis());
		}
		// The calendar handed in is unchanged after every call.
		assertEquals(day(-10).getTimeInMillis(), last.getTimeInMillis());
		// Three years counts 1095 days, with no leap day.
		assertEquals(365 * 3, PERIODIC_TYPE.THREE_YEARS.getDays());

		long exact = day(4).getTimeInMillis();
		// A non-zero exact date wins over the period, and it still works with no last visit; with
		// neither an exact date nor a last visit the result is null.
		assertEquals(exact, new Appointment("x", last, PERIODIC_TYPE.ONE_WEEK.value(), exact, 1).getNextAppointment().getTimeInMillis());
		assertEquals(exact, new Appointment("x", null, 0, exact, 1).getNextAppointment().getTimeInMillis());
		assertNull(new Appointment("x", null, PERIODIC_TYPE.ONE_MONTH.value(), 0, 1).getNextAppointment());
	}

	@Test
	public void eachDisciplineAlarmsUnderItsCodeAndItsCodePlus20() {
		DatabaseHelper db = new DatabaseHelper(app);
		for (DISCIPLE d : DISCIPLE.values()) {
			db.addRecord("next_date_exact", day(3).getTimeInMillis(), d);
			// Every discipline gets a day-3 exact date, with the reminder on for all but
			// DISCIPLE_9.
			db.addRecord("remind", d == DISCIPLE.DISCIPLE_9 ? 0 : 1, d);
		}
		db.addRecord("disciple_name", "Optician", DISCIPLE.DISCIPLE_10);
		db.close();

		Calendar at = day(3);
		at.set(Calendar.HOUR_OF_DAY, 9);
		for (DISCIPLE d : DISCIPLE.values()) {
			AlarmUtil.setupWHAAlarm(app, d);
			boolean on = d != DISCIPLE.DISCIPLE_9;
			// With the reminder on there is one alarm at day 3, 09:00 under the discipline's code
			// and one 24 hours earlier under code + 20; with it off there is none under either.
			assertEquals(d.name(), on ? List.of(at.getTimeInMillis()) : List.of(), alarms(app, d.value()));
			assertEquals(d.name(), on ? List.of(at.getTimeInMillis() - 24 * 3600 * 1000L) : List.of(), alarms(app, d.value() + 20));
		}
		assertEquals(100, DISCIPLE.MEDICAL.value());
		// Codes run from 100 for MEDICAL to 109 for DISCIPLE_10, so the day-before codes run from
		// 120 to 129.
		assertEquals(109, DISCIPLE.DISCIPLE_10.value());

		// A date already past sets nothing
		db = new DatabaseHelper(app);
		db.addRecord("next_date_exact", day(-1).getTimeInMillis(), DISCIPLE.GYNE);
		db.close();
		AlarmUtil.setupWHAAlarm(app, DISCIPLE.GYNE);
		// Gynaecology's code 102 held a day-3 alarm from the loop; running setup again with a past
		// date leaves none, so the old alarm is removed too.
		assertTrue(alarms(app, 102).isEmpty());

		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The receiver is sent request codes directly: 129 is DISCIPLE_10's day-before code and
		// shows its stored name, while 108 is DISCIPLE_9, whose reminder is off, so no
		// notification is posted.
		app.sendBroadcast(new Intent(app, AlarmReceiver.class).putExtra("requestCode", 129));
		app.sendBroadcast(new Intent(app, AlarmReceiver.class).putExtra("requestCode", 108));
		idle();
		assertEquals("Tomorrow: Optician", shadowOf(nm).getNotification(129).extras.getCharSequence("android.text").toString());
		assertNull(shadowOf(nm).getNotification(108));
	}

	@Test
	public void disciplineNamesAreStoredForCustomOnesAndFixedForTheRest() {
		DatabaseHelper db = new DatabaseHelper(app);
		db.addRecord("disciple_name", "Dietitian", DISCIPLE.DISCIPLE_7);
		db.addRecord("disciple_name", "", DISCIPLE.DISCIPLE_8);
		db.addRecord("disciple_name", "Other", DISCIPLE.DENTAL);
		db.close();
		// Codes 106 and 107 take a stored name when it is non-empty and otherwise their default;
		// fixed disciplines such as 101 keep their built-in name even when one is stored.
		assertEquals("Dietitian", Utils.resolveDiscipleType(app, 106));
		assertEquals("Dicipline 8", Utils.resolveDiscipleType(app, 107));
		assertEquals("Dental Appointments", Utils.resolveDiscipleType(app, 101));
		assertEquals("Pharmacist", Utils.resolveDiscipleType(app, 103));
	}

	@Test
	public void recordRefusesFutureVisitsRepeatsAndPeriodsWithoutAVisit() {
		HAActivity host = openCell(7, HAActivity.class);
		tapRow(tab(host, 1), R.id.listView, 0);
		Activity detail = screen(host);

		clickText(detail, app.getString(R.string.record));
		// Recording with no visit date chosen, and choosing a period before any visit, are both
		// refused with a toast.
		assertEquals(app.getString(R.string.select_record), ShadowToast.getTextOfLatestToast());
		click(detail, R.id.basisBtn);
		assertEquals(app.getString(R.string.start_record_last_date), ShadowToast.getTextOfLatestToast());

		click(detail, R.id.lastDateBtn);
		pickDate(day(3));
		// A future visit date is refused and the button falls back to today's date.
		assertEquals(app.getString(R.string.mpc_select_date_past), ShadowToast.getTextOfLatestToast());
		String today = DateFormat.getDateInstance(DateFormat.LONG).format(day(0).getTime());
		assertEquals(today, text(detail.getWindow().getDecorView(), R.id.lastDateBtn));
		clickText(detail, app.getString(R.string.record));
		// The same date is recorded twice, and the second press is refused as already existing.
		clickText(detail, app.getString(R.string.record));
		assertEquals(app.getString(R.string.record_exists), ShadowToast.getTextOfLatestToast());

		// The exact next date is kept apart from the visit date
		click(detail, R.id.exactDateBtn);
		pickDate(day(30));
		String next = DateFormat.getDateInstance(DateFormat.LONG).format(day(30).getTime());
		// Setting an exact next date is confirmed in a toast with the date in long format; it does
		// not change the visit date, so recording again is still a repeat.
		assertEquals(next + " stored", ShadowToast.getTextOfLatestToast());
		clickText(detail, app.getString(R.string.record));
		assertEquals(app.getString(R.string.record_exists), ShadowToast.getTextOfLatestToast());
		DatabaseHelper db = new DatabaseHelper(app);
		assertEquals(day(0).getTimeInMillis(), db.getLastDate(DISCIPLE.MEDICAL.value()).getTimeInMillis());
		// The database keeps today as the last visit and day 30 as the next appointment.
		assertEquals(day(30).getTimeInMillis(), db.getAlarmInfo(DISCIPLE.MEDICAL).getNextAppointment().getTimeInMillis());
		db.close();

		click(detail, R.id.exactDateBtn);
		pickDate(day(-3));
		// An exact next date in the past is refused.
		assertTrue(ShadowToast.showedToast(app.getString(R.string.mpc_select_date_future)));
	}
}
