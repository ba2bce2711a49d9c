/*
 * Checks the diary's cycle arithmetic on periods written straight into the database, with no
 * screen involved. Each test records periods through MenstrualDiaryJobsTest.period, reloads the
 * shared MenstrualDiary through diary(), and then compares its dates with today as day counts.
 * Because every expected date is an offset from today, the numbers hold on whatever day the suite
 * runs.
 */
package com.welvavo.android.womenhealthdiary.mmd;

import static com.welvavo.android.womenhealthdiary.mmd.MenstrualDiaryJobsTest.day;
import static com.welvavo.android.womenhealthdiary.mmd.MenstrualDiaryJobsTest.period;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.norrolor.android.common.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

/** MenstrualDiary's cycle rules: average cycle, next period, ovulation and fertile window. */
@RunWith(RobolectricTestRunner.class)
public class CycleRulesTest {

	/**
	 * The diary is one shared instance, so updateHistory must run after the periods are recorded
	 * for the rules to see them.
	 */
	static MenstrualDiary diary() {
		MenstrualDiary d = MenstrualDiary.getInstance();
		d.updateHistory(Ui.app());
		return d;
	}

	/**
	 * Positive for days ahead of now and negative for days past, as the assertions below read it.
	 */
	static long daysFromToday(Calendar c) {
		return Utils.daysBetween(Calendar.getInstance(), c);
	}

	/**
	 * Fixes the hour at 12 so that each probe falls in the middle of its day rather than at the
	 * current clock time.
	 */
	static Calendar noon(int offset) {
		Calendar c = day(offset);
		c.set(Calendar.HOUR_OF_DAY, 12);
		return c;
	}

	@Test
	public void severalPeriodsAverageTheLastThreeIntervals() {
		period(-100, 3);
		period(-70, 4);
		period(-40, 4);
		period(-14, 5);
		MenstrualDiary d = diary();
		assertEquals(4, d.getAllHistory().size());
		// History runs newest first. The newest period, 14 days ago, started 26 days after the one
		// 40 days ago, and the oldest has no earlier period, hence 0.
		assertEquals(26, d.getAllHistory().get(0).getInterval());
		assertEquals(0, d.getAllHistory().get(3).getInterval());
		// ((26 + 30) / 2 + 30) / 2
		assertEquals(29, d.getAverageInterval());
		// The next period is the last start plus the average, -14 + 29 = 15, and ovulation is 14
		// days before it, at day 1.
		assertEquals(15, daysFromToday(d.getNextMenstrualDay(Ui.app())));
		assertEquals(1, daysFromToday(d.getFertileDay()));
		assertEquals(-2, daysFromToday(d.getFertilePeriodStartDay())); // ovulation - 3, as the summary shows
		assertFalse(d.withinFertilePeriod(noon(-4)));
		assertTrue(d.withinFertilePeriod(noon(-3)));
		assertTrue(d.withinFertilePeriod(noon(3)));
		assertFalse(d.withinFertilePeriod(noon(4)));
		assertEquals(5, d.getLastMentrualDuration());
	}

	@Test
	public void aSinglePeriodTakesA28DayCycle() {
		period(-10, 4);
		MenstrualDiary d = diary();
		// With one period the average falls back to 28, so the next period is -10 + 28 = 18 and
		// ovulation is 18 - 14 = 4.
		assertEquals(28, d.getAverageInterval());
		assertEquals(-10, daysFromToday(toCalendar(d.getLastMentrualDate())));
		assertEquals(4, d.getLastMentrualDuration());
		assertEquals(18, daysFromToday(d.getNextMenstrualDay(Ui.app())));
		assertEquals(4, daysFromToday(d.getFertileDay()));
	}

	@Test
	public void aMissingDaySplitsPeriodsAndAShortCycleHasNoOvulation() {
		// The two periods cover days -12 and -11, then -9 and -8. The unrecorded day -10 splits
		// them, which leaves one interval of 3 days.
		period(-12, 2);
		period(-9, 2);
		MenstrualDiary d = diary();
		assertEquals(2, d.getAllHistory().size());
		assertEquals(3, d.getAverageInterval());
		assertNull(d.getFertileDay());
		assertFalse(d.withinFertilePeriod(noon(0)));
		// The next period, -9 + 3 = -6, already lies in the past.
		assertEquals(-6, daysFromToday(d.getNextMenstrualDay(Ui.app())));
	}

	@Test
	public void noPeriodGivesNoDates() {
		MenstrualDiary d = diary();
		assertTrue(d.getAllHistory().isEmpty());
		assertEquals(0, d.getAverageInterval());
		assertNull(d.getLastMentrualDate());
		assertEquals(0, d.getLastMentrualDuration());
		assertNull(d.getFertileDay());
		assertNull(d.getNextMenstrualDay(Ui.app()));
		assertNull(d.getFertilePeriodStartDay());
	}

	static Calendar toCalendar(java.util.Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		return c;
	}
}
