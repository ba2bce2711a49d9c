/*
 * Runs once per dashboard cell, numbered 1 to 12 from the SCREENS table. Each run resets shared
 * statics, starts the dashboard, taps the cell's icon and checks the class the started intent
 * names. It also checks whether the dashboard finishes, then starts that screen and idles the main
 * looper to make sure it stays up.
 */
package com.welvavo.android.womenhealthdiary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;

import java.util.ArrayList;
import java.util.List;

/** Each of the twelve dashboard cells opens its screen without a crash. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class DashboardCellsTest {

	/**
	 * Indexed by cell number minus one. Each entry is a class name relative to the app package, so
	 * the order must follow the dashboard grid, and each entry added here adds one test run.
	 */
	private static final String[] SCREENS = {
			"wcw.bmi.BMIActivity", "wcw.calorierequirement.CalRequirementActivity", "wcw.calorieIE.CalIEActivity",
			"mmd.MMDActivity", "hs.HSActivity", "whi.HIActivity", "md.MainActivity", "wha.HAActivity",
			"notes.PersonalNotesActivity", "summary.SummaryActivity", "PromoteHealthActivity", "SettingsActivity" };

	@Parameters(name = "cell {0}")
	public static List<Object[]> cells() {
		List<Object[]> cells = new ArrayList<Object[]>();
		// Cell numbers start at 1 so runs are named "cell 1" to "cell 12". The test subtracts one
		// for the 0-based grid index and for the array.
		for (int i = 1; i <= SCREENS.length; i++)
			cells.add(new Object[] { i });
		return cells;
	}

	private final int cell;

	public DashboardCellsTest(int cell) {
		this.cell = cell;
	}

	@Before
	public void setUp() {
		DashboardDriver.reset();
	}

	@Test
	public void cellOpensItsScreen() throws Exception {
		DashboardActivity2 dashboard = DashboardDriver.start();
		Intent intent = DashboardDriver.tapCell(dashboard, cell - 1);
		assertEquals("com.welvavo.android.womenhealthdiary." + SCREENS[cell - 1], intent.getComponent().getClassName());
		// cells 1-3 keep the dashboard under the calculator, the others replace it
		assertEquals(cell > 3, dashboard.isFinishing());

		// The activity named by the intent is built through setup, and idling then runs its posted
		// work and inline AsyncTasks, so a failure in that work also fails the run.
		Activity screen = DashboardDriver.open(intent);
		DashboardDriver.idle();
		assertFalse(screen.isFinishing());
	}
}
