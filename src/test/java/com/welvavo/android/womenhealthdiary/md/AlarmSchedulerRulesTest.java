/*
 * Robolectric tests of AlarmSchedulerService's next-dose rule for medication 1. Each case writes
 * the medication's frequency, start date, duration and alert into its summary row, replaces its
 * reminder times, restarts the scheduler, and reads back the trigger time of the alarm it set. The
 * expected times are worked out here from today's date and the start date. Daily frequencies,
 * week, month and year frequencies, frequencies with no rule, ended courses and alerts turned off
 * are checked in turn.
 */
package com.welvavo.android.womenhealthdiary.md;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.welvavo.android.womenhealthdiary.md.service.AlarmSchedulerService;
import com.welvavo.android.womenhealthdiary.md.util.Util;
import com.welvavo.android.womenhealthdiary.provider.summary.Duration;
import com.welvavo.android.womenhealthdiary.provider.summary.Frequency;
import com.welvavo.android.womenhealthdiary.provider.summary.SummaryContentValues;
import com.welvavo.android.womenhealthdiary.provider.summary.SummarySelection;
import com.welvavo.android.womenhealthdiary.provider.summarytime.SummaryTimeColumns;
import com.welvavo.android.womenhealthdiary.provider.summarytime.SummaryTimeContentValues;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.Calendar;
import java.util.Date;

/** The scheduler's next-dose rule, frequency by frequency, for medication 1 with its reminder on. */
@RunWith(RobolectricTestRunner.class)
public class AlarmSchedulerRulesTest {

	private final Calendar today = Calendar.getInstance();

	@Before
	public void setUp() throws Exception {
		MD.reset();
		// today is cut to its date, so each clock offset below is counted from today's start.
		Util.dateOnly(today);
	}

	private static Calendar day(Calendar from, int field, int amount) {
		// Works on a clone so the caller's Calendar, often today, is left unchanged.
		Calendar c = (Calendar) from.clone();
		c.add(field, amount);
		return c;
	}

	private static Date at(Calendar day, long clock) {
		return new Date(day.getTimeInMillis() + clock);
	}

	/** The next time of day "clock" (millis after midnight) that is still ahead. */
	private Date nextClock(long clock) {
		Date d = at(today, clock);
		// Example: at 23:30 a clock of 00:30 is already past today, so the answer is 00:30
		// tomorrow.
		return d.after(new Date()) ? d : at(day(today, Calendar.DATE, 1), clock);
	}

	/** Stores the medication as its editor does, schedules, and gives the alarm time (null: none). */
	private Date next(Frequency frequency, Calendar start, Duration duration, int count, boolean alert, long... clocks) {
		new SummaryContentValues().putFrequency(frequency).putStartDate(start.getTime()).putDuration(duration)
				.putDurationValue(count).putAlert(alert).update(MD.resolver(), new SummarySelection().id(1));
		// Every reminder time is deleted first so only the clocks of this call remain.
		MD.resolver().delete(SummaryTimeColumns.CONTENT_URI, null, null);
		for (long clock : clocks) {
			MD.resolver().insert(SummaryTimeColumns.CONTENT_URI, new SummaryTimeContentValues().putSummaryId(1)
					.putReminderTime(at(today, clock)).values());
		}
		// Cancelling before starting makes the alarm read back come from this configuration alone.
		AlarmSchedulerService.cancelAlarm(RuntimeEnvironment.getApplication());
		AlarmSchedulerService.start(RuntimeEnvironment.getApplication());
		ScheduledAlarm alarm = MD.scheduled();
		return alarm == null ? null : new Date(alarm.triggerAtTime);
	}

	private Date next(Frequency frequency, Calendar start, long clock) {
		return next(frequency, start, Duration.LIFE_LONG, -1, true, clock);
	}

	@Test
	public void dailyFrequenciesTakeTheNextOfTheirTimes() {
		long hour = 3600_000L;
		long sinceMidnight = System.currentTimeMillis() - today.getTimeInMillis();
		// An hour before now and an hour after now, each wrapped into one day. With both times
		// set, the next dose is the later one, or that time tomorrow when it wraps past midnight.
		long before = (sinceMidnight + 23 * hour) % (24 * hour);
		long after = (sinceMidnight + hour) % (24 * hour);
		Date expected = nextClock(after);
		for (Frequency f : new Frequency[] {Frequency.DAY_12_TIMES, Frequency.DAY_8_TIMES, Frequency.DAY_6_TIMES,
				Frequency.DAY_5_TIMES, Frequency.DAY_4_TIMES, Frequency.DAY_3_TIMES, Frequency.DAY_2_TIMES, Frequency.DAY_1_TIME}) {
			// Started yesterday with a three-day course, so the course is still running for every
			// daily frequency.
			assertEquals(f.name(), expected, next(f, day(today, Calendar.DATE, -1), Duration.DAY_1_TO_30, 3, true, before, after));
		}
	}

	/** The first day after today whose day of month every month has. */
	private Calendar monthDay() {
		Calendar d = day(today, Calendar.DATE, 1);
		while (d.get(Calendar.DAY_OF_MONTH) > 28) d.add(Calendar.DATE, 1);
		return d;
	}

	@Test
	public void weeklyMonthlyAndYearlyFollowTheStartDate() {
		long ten = 10 * 3600_000L;
		// Weekly from a start three days ago: 7 - 3 = 4 days ahead.
		assertEquals(at(day(today, Calendar.DATE, 4), ten), next(Frequency.WEEK_1_TIME, day(today, Calendar.DATE, -3), ten));
		Calendar d = monthDay();
		assertEquals(at(d, ten), next(Frequency.MONTH_1_TIME, day(d, Calendar.MONTH, -2), ten));
		assertEquals(at(d, ten), next(Frequency.MONTH_3_ONCE, day(d, Calendar.MONTH, -3), ten));
		// Every three months from a start one month before d: the next is two months after d.
		assertEquals(at(day(d, Calendar.MONTH, 2), ten), next(Frequency.MONTH_3_ONCE, day(d, Calendar.MONTH, -1), ten));
		Calendar inTenDays = day(today, Calendar.DATE, 10);
		assertEquals(at(inTenDays, ten), next(Frequency.YEAR_ONCE, day(inTenDays, Calendar.YEAR, -1), ten));
	}

	@Test
	public void frequenciesWithoutARuleEndedCoursesAndAlertsOffSetNoAlarm() {
		for (Frequency f : new Frequency[] {Frequency.DAY_ALTERNATE, Frequency.WEEK_3_TIMES, Frequency.WEEK_2_TIMES,
				Frequency.MONTH_2_TIMES, Frequency.MONTH_2_ONCE, Frequency.MONTH_4_ONCE, Frequency.MONTH_5_ONCE, Frequency.MONTH_6_ONCE}) {
			assertNull(f.name(), next(f, today, 0));
		}
		// A five-day course that began 20 days ago has ended, so no alarm is set.
		assertNull(next(Frequency.DAY_1_TIME, day(today, Calendar.DATE, -20), Duration.DAY_1_TO_30, 5, true, 0));
		// A running lifelong course with its alert off also sets no alarm.
		assertNull(next(Frequency.DAY_1_TIME, today, Duration.LIFE_LONG, -1, false, 0));
	}
}
