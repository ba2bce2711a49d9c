package com.welvavo.android.womenhealthdiary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Each of the twelve dashboard cells opens its screen without a crash. */
@RunWith(RobolectricTestRunner.class)
public class DashboardCellsTest {

	private static final String[] SCREENS = {
			"wcw.bmi.BMIActivity", "wcw.calorierequirement.CalRequirementActivity", "wcw.calorieIE.CalIEActivity",
			"mmd.MMDActivity", "hs.HSActivity", "whi.HIActivity", "md.MainActivity", "wha.HAActivity",
			"notes.PersonalNotesActivity", "summary.SummaryActivity", "PromoteHealthActivity", "SettingsActivity" };

	@Before
	public void setUp() {
		DashboardDriver.inlineAsyncTasks();
		PasscodeDialog.passcodeDialog = null;
	}

	@Test
	public void everyCellOpensItsScreen() throws Exception {
		for (int i = 0; i < SCREENS.length; i++) {
			DashboardActivity2 dashboard = DashboardDriver.start();
			Intent intent = DashboardDriver.tapCell(dashboard, i);
			assertEquals("cell " + (i + 1), "com.welvavo.android.womenhealthdiary." + SCREENS[i],
					intent.getComponent().getClassName());
			// cells 1-3 keep the dashboard under the calculator, the others replace it
			assertEquals("cell " + (i + 1), i >= 3, dashboard.isFinishing());

			Activity screen = DashboardDriver.open(intent);
			DashboardDriver.idle();
			assertNotNull(screen.getWindow().getDecorView());
			assertFalse("cell " + (i + 1), screen.isFinishing());
		}
	}
}
