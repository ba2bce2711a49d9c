/*
 * Checks the Calculator's date arithmetic directly, without screens, against one fixed last-period
 * date. Every date is turned into a day count after that date, so each rule reads as a number. For
 * a 28-day cycle the due date is day 280 and conception is day 14, and other cycle lengths move
 * them by cycle - 28 days.
 */
package com.welvavo.android.womenhealthdiary.mpc;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Calendar;

/** Calculator's date rules from the last period, for cycle lengths 21 to 40. */
public class PregnancyDateRulesTest {

	static Calendar lmp() {
		Calendar c = Calendar.getInstance();
		c.set(2024, Calendar.JANUARY, 1);
		Period.dateOnly(c);
		return c;
	}

	static Calendar plus(int days) {
		Calendar c = lmp();
		c.add(Calendar.DATE, days);
		return c;
	}

	static int daysAfterLmp(Calendar c) {
		// The date is cloned, so getPeriod works on a copy and never on the calculator's own
		// Calendar.
		return Period.getPeriod(lmp(), (Calendar) c.clone()).getNumberOfDays();
	}

	@Test
	public void a28DayCycleGives280DaysAndTheTrimesters() {
		Calculator calc = new Calculator(lmp(), 28);
		assertEquals(280, daysAfterLmp(calc.getDueDate()));
		assertEquals(14, daysAfterLmp(calc.getConceptionDate()));
		assertEquals(90, daysAfterLmp(calc.getTerm_1_end()));
		assertEquals(91, daysAfterLmp(calc.getTerm_2_start()));
		assertEquals(195, daysAfterLmp(calc.getTerm_2_end()));
		assertEquals(287, daysAfterLmp(calc.getTerm_3_end()));
		assertEquals(259, daysAfterLmp(calc.getFullTermStart()));
		// Trimester 1 ends on day 90, trimester 2 runs from day 91 to day 195, and day 196 starts
		// trimester 3.
		assertEquals(1, calc.getCurrentTrimester(plus(90)));
		assertEquals(2, calc.getCurrentTrimester(plus(91)));
		assertEquals(2, calc.getCurrentTrimester(plus(195)));
		assertEquals(3, calc.getCurrentTrimester(plus(196)));
		assertEquals(70, calc.getGestation(plus(70)));
		assertEquals(210, calc.getTimeRemain(plus(70)));
	}

	@Test
	public void cycleLengthShiftsEveryDateByCycleMinus28() {
		// For a 21-day cycle the due date is 280 - 7 = 273. For a 40-day cycle it is 280 + 12 =
		// 292, and conception is 14 + 12 = 26.
		assertEquals(273, daysAfterLmp(new Calculator(lmp(), 21).getDueDate()));
		assertEquals(292, daysAfterLmp(new Calculator(lmp(), 40).getDueDate()));
		assertEquals(26, daysAfterLmp(new Calculator(lmp(), 40).getConceptionDate()));
		// Gestation counts from conception minus 14 days: LMP + 12 for a 40-day cycle.
		assertEquals(58, new Calculator(lmp(), 40).getGestation(plus(70)));
		// A 21-day cycle counts from LMP - 7, so day 56 is 63 days of gestation.
		assertEquals(63, new Calculator(lmp(), 21).getGestation(plus(56)));
	}

	@Test
	public void beforeTheStartAndAfterTheDueDateCountNothing() {
		Calculator calc = new Calculator(lmp(), 28);
		// Before the last period, gestation stays at 0, and past the due date no time remains.
		assertEquals(0, calc.getGestation(plus(-5)));
		assertEquals(0, calc.getTimeRemain(plus(300)));
		// Day 80 is 80 days of gestation, which is 11 weeks and 3 days.
		Period p = new Period(calc.getGestation(plus(80)));
		assertEquals(11, p.getWeek());
		assertEquals(3, p.getDay());
	}
}
