/*
 * Checks the summary hub opened from dashboard cell index 9: the titles it lists, the screen each
 * entry starts, and the BMI summary built from a record saved through the dashboard's calculator.
 * hub() starts a dashboard, taps that cell and opens the started screen. setUp resets
 * DashboardDriver before each test.
 */
package com.welvavo.android.womenhealthdiary.summary;

import static com.welvavo.android.womenhealthdiary.DashboardDriver.idle;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.welvavo.android.womenhealthdiary.DashboardActivity2;
import com.welvavo.android.womenhealthdiary.DashboardDriver;
import com.welvavo.android.womenhealthdiary.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The summary hub (dashboard cell 10) and the BMI summary of what the dashboard's calculator saved. */
@RunWith(RobolectricTestRunner.class)
public class SummaryHubTest {

	@Before
	public void setUp() {
		DashboardDriver.reset();
	}

	private static SummaryActivity hub() throws Exception {
		return DashboardDriver.open(DashboardDriver.tapCell(DashboardDriver.start(), 9));
	}

	@Test
	public void hubListsEachPartInPdfOrderAndOpensItsSummary() throws Exception {
		// titles and screens pair by index, so clicking row i must start the screen at index i.
		String[] titles = { "Weight, BMI", "Daily Calorie Requirement Calculator", "Daily Calorie Intake & Expenditure Tracker",
				"My Menstrual Diary", "Women's Health Screening", "My Medication Diary", "Women's Health Appointments",
				"Women's Health Immunization" };
		String[] screens = { "summary.BMISummaryActivity", "summary.CalReqSummaryActivity", "summary.CalIESummaryActivity",
				"mmd.MMDActivity", "summary.HSSummaryActivity", "md.MainActivity", "wha.SummaryActivity", "whi.HISummaryActivity" };
		SummaryActivity hub = hub();
		ListView list = (ListView) hub.findViewById(R.id.summaryList);
		assertEquals(titles.length, list.getAdapter().getCount());
		for (int i = 0; i < titles.length; i++) {
			assertEquals(titles[i], list.getAdapter().getItem(i));
			list.performItemClick(list.getChildAt(i), i, i);
			Intent summary = shadowOf(hub).getNextStartedActivity();
			assertEquals("com.welvavo.android.womenhealthdiary." + screens[i], summary.getComponent().getClassName());
			// Opening each started screen and idling the looper checks that it comes up without
			// throwing.
			DashboardDriver.open(summary);
			idle();
		}
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void bmiSummaryShowsWhatDashboardCalculatorSaved() throws Exception {
		DashboardActivity2 dashboard = DashboardDriver.start();
		Activity calculator = DashboardDriver.open(DashboardDriver.tapCell(dashboard, 0));
		((EditText) calculator.findViewById(R.id.editText1)).setText("5");
		((EditText) calculator.findViewById(R.id.editText2)).setText("5");
		((EditText) calculator.findViewById(R.id.editText3)).setText("132");
		// The inputs are 5 ft, 5 in and 132 lb. Calculate runs before record, the same order a
		// user follows.
		calculator.findViewById(R.id.calculateBtn).performClick();
		calculator.findViewById(R.id.recordBtn).performClick();
		idle();

		SummaryActivity hub = hub();
		ListView list = (ListView) hub.findViewById(R.id.summaryList);
		// Row 0, "Weight, BMI", opens BMISummaryActivity.
		list.performItemClick(list.getChildAt(0), 0, 0);
		BMISummaryActivity bmi = DashboardDriver.open(shadowOf(hub).getNextStartedActivity());
		assertEquals("5" + bmi.getString(R.string.wcw_feet), text(bmi, R.id.bmiHeight1));
		assertEquals("5.0" + bmi.getString(R.string.wcw_inches), text(bmi, R.id.bmiHeight2));
		assertEquals("132.00" + bmi.getString(R.string.wcw_pounds), text(bmi, R.id.bmiWeight));
		// 5 ft 5 in is 65 in, and 703 × 132 / 65² ≈ 21.96, which is shown with one decimal as
		// 22.0.
		assertEquals("22.0", text(bmi, R.id.resultBMI));

		// The metric toggle converts the same record: 65 in × 0.0254 = 1.651 m is shown as 1.65,
		// and the weight is shown as 59.88 kg, both with two decimals.
		bmi.findViewById(R.id.toggleBtnMetric).performClick();
		assertEquals("1.65" + bmi.getString(R.string.wcw_m), text(bmi, R.id.bmiHeight1));
		assertEquals("59.88" + bmi.getString(R.string.wcw_kg), text(bmi, R.id.bmiWeight));
	}
}
