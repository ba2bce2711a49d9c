/*
 * Covers the weight and BMI screen reached from dashboard cell index 0, and the static helpers
 * behind it. open taps that cell, checks the started class and builds BMIActivity into the
 * activity field. page then moves the container fragment's ViewPager to a position and returns the
 * view of the child fragment of the wanted type, which gives access to the calculator, history and
 * settings pages. Tests type values through calculate, confirm dialogs through clickPositive, and
 * seed records in inches and pounds with addRecord. The last test calls the conversion, category
 * and advice methods directly and checks that the database keeps one record per day.
 */
package com.welvavo.android.womenhealthdiary.wcw.bmi;

import static com.welvavo.android.womenhealthdiary.wcw.WcwTests.idle;
import static com.welvavo.android.womenhealthdiary.wcw.WcwTests.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;

import com.welvavo.android.womenhealthdiary.R;
import com.welvavo.android.womenhealthdiary.wcw.AlarmUtil;
import com.welvavo.android.womenhealthdiary.wcw.WCWMainActivity;
import com.welvavo.android.womenhealthdiary.wcw.WcwTests;

import org.achartengine.GraphicalView;
import org.achartengine.chart.XYChart;
import org.achartengine.model.XYSeries;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

/** The weight and BMI screen opened from the dashboard's first cell. */
@RunWith(RobolectricTestRunner.class)
public class BMITest {
	/**
	 * The shared application context, so the database, alarms and notifications read here are the
	 * ones the screen used.
	 */
	private final Context ctx = RuntimeEnvironment.getApplication();
	private BMIActivity activity;

	@Before
	public void setUp() throws Exception {
		WcwTests.reset();
	}

	private void open() {
		Intent intent = WcwTests.tapDashboardCell(0);
		assertEquals(BMIActivity.class.getName(), intent.getComponent().getClassName());
		activity = Robolectric.buildActivity(BMIActivity.class, intent).setup().get();
		idle();
	}

	/** The page of the container fragment with this type, shown first. */
	private View page(Class<? extends Fragment> type, int position) {
		// The fragment in frameLayout has a ViewPager as its root view, and its pages are child
		// fragments.
		Fragment container = activity.getSupportFragmentManager().findFragmentById(R.id.frameLayout);
		android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) container.getView();
		// Switching pages without animation and then idling lets the pager create that page's
		// fragment before the search runs.
		pager.setCurrentItem(position, false);
		idle();
		for (Fragment f : container.getChildFragmentManager().getFragments()) {
			if (type.isInstance(f)) {
				return f.getView();
			}
		}
		// Thrown when no child fragment of this type exists; the message names the missing type.
		throw new AssertionError(type.getSimpleName());
	}

	private static void type(View root, int id, String value) {
		((EditText) root.findViewById(id)).setText(value);
	}

	/**
	 * The first field holds feet, or metres in metric mode, the second inches and the third the
	 * weight. The metric cases leave the inches field empty.
	 */
	private static void calculate(View calc, String h1, String h2, String w) {
		type(calc, R.id.editText1, h1);
		type(calc, R.id.editText2, h2);
		type(calc, R.id.editText3, w);
		calc.findViewById(R.id.calculateBtn).performClick();
	}

	private static void clickPositive() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	@Test
	public void computesBmiCategoryAndAdviceInBothUnits() {
		open();
		View calc = page(BMICalculatorFragment.class, 0);
		calc.findViewById(R.id.toggleBtnMetric).performClick();
		assertEquals(ctx.getString(R.string.wcw_kg), text(calc, R.id.editTextUnit3));
		calculate(calc, "1.65", "", "80");
		// 80 / 1.65² = 80 / 2.7225 ≈ 29.38, shown as 29.4 and classed as overweight.
		assertEquals("29.4", text(calc, R.id.resultBMI));
		assertEquals(ctx.getString(R.string.wcw_overweight), text(calc, R.id.resultCategory));
		// The advice aims at a BMI of 24.9: 24.9 × 2.7225 ≈ 67.79 kg, and 80 − 67.79 = 12.21 kg.
		assertEquals("Lose 12.21 " + ctx.getString(R.string.wcw_kg), text(calc, R.id.resultGain));

		// Recalculate returns the form to input before the units are switched.
		calc.findViewById(R.id.recalculateBtn).performClick();
		calc.findViewById(R.id.toggleBtnImperial).performClick();
		calculate(calc, "5", "5", "100");
		// 5 ft 5 in is 65 in, and 703 × 100 / 4225 ≈ 16.64, shown as 16.6 and classed as
		// underweight.
		assertEquals("16.6", text(calc, R.id.resultBMI));
		assertEquals(ctx.getString(R.string.wcw_underweight), text(calc, R.id.resultCategory));
		// The gain aims at 18.5: 18.5 × 4225 / 703 ≈ 111.18 lb, which is 11.18 above 100.
		assertEquals(ctx.getString(R.string.wcw_gain) + " 11.18 " + ctx.getString(R.string.wcw_pounds), text(calc, R.id.resultGain));
	}

	@Test
	public void refusesOutOfRangeOrEmptyInput() {
		open();
		View calc = page(BMICalculatorFragment.class, 0);
		// Each row holds feet, inches, weight and the resource name of the expected toast.
		// All-empty input is reported by the height check first.
		String[][] cases = { { "", "", "", "wcw_height_between_four_to_eight_feet" },
				{ "5", "13", "120", "wcw_inches_between_zero_to_twelve" },
				{ "8", "1", "120", "wcw_height_between_four_to_eight_feet" },
				{ "5", "5", "40", "wcw_weight_from_fifty_to_fourhundred" } };
		for (String[] c : cases) {
			calculate(calc, c[0], c[1], c[2]);
			// getIdentifier turns the resource name into its id, so the expected text comes from
			// the app's own strings.
			assertEquals(ctx.getString(ctx.getResources().getIdentifier(c[3], "string", ctx.getPackageName())),
					ShadowToast.getTextOfLatestToast());
			// A refused input leaves the result area GONE.
			assertEquals(View.GONE, calc.findViewById(R.id.bmiResultRoot).getVisibility());
		}
		calc.findViewById(R.id.toggleBtnMetric).performClick();
		// Metric input has its own ranges: 0.9 m is refused as a height and 201 kg as a weight.
		calculate(calc, "0.9", "", "60");
		assertEquals(ctx.getString(R.string.wcw_height_between_one_to_three), ShadowToast.getTextOfLatestToast());
		calculate(calc, "1.65", "", "201");
		assertEquals(ctx.getString(R.string.wcw_weight_between_twenty_to_twohundred), ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, calc.findViewById(R.id.bmiResultRoot).getVisibility());
	}

	@Test
	public void savesForPickedDateAndAsksBeforeReplacingSameDay() {
		open();
		View calc = page(BMICalculatorFragment.class, 0);
		// Fetching the history page first makes its view exist, so its list can be read after the
		// saves. The next call moves the pager back to the calculator.
		View history = page(BMIHistoryFragment.class, 1);
		page(BMICalculatorFragment.class, 0);
		calc.findViewById(R.id.toggleBtnMetric).performClick();

		calc.findViewById(R.id.date).performClick();
		idle();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// The picker is set to a fixed past day and confirmed, and the date field then shows that
		// day.
		picker.updateDate(2024, Calendar.MARCH, 5);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(text(calc, R.id.date).contains("Mar 05, 2024"));
		calculate(calc, "1.65", "", "60");
		calc.findViewById(R.id.recordBtn).performClick();
		assertEquals(ctx.getString(R.string.wcw_record_added_into_database), ShadowToast.getTextOfLatestToast());

		calc.findViewById(R.id.recalculateBtn).performClick();
		calculate(calc, "1.65", "", "60");
		// This second save lands on a different day from the first, since the list then holds two
		// rows.
		calc.findViewById(R.id.recordBtn).performClick();
		ListView list = (ListView) history.findViewById(R.id.listView);
		assertEquals(2, list.getAdapter().getCount());

		calc.findViewById(R.id.recalculateBtn).performClick();
		calculate(calc, "1.65", "", "70");
		calc.findViewById(R.id.recordBtn).performClick();
		idle();
		// A third save on that same day asks before replacing. Confirming keeps two rows and
		// replaces that day's record.
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(ctx.getString(R.string.wcw_date_already_exists), shadowOf(ask).getMessage().toString());
		clickPositive();
		assertEquals(2, list.getAdapter().getCount());
		// stored as inches and pounds: 1.65 m = 64.96 in, 70 kg = 154.32 lb; today first
		BMI today = (BMI) list.getAdapter().getItem(0);
		assertEquals(64.96, today.height, 0.01);
		assertEquals(154.32, today.weight, 0.01);
		assertEquals(2024, ((BMI) list.getAdapter().getItem(1)).date.get(Calendar.YEAR));
	}

	/**
	 * Writes a record daysAgo days back straight to the database, in inches and pounds, and closes
	 * the helper afterwards.
	 */
	private static void addRecord(int daysAgo, double inches, double pounds) {
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_YEAR, -daysAgo);
		DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
		db.insertBMI(day, inches, pounds);
		db.close();
	}

	@Test
	public void historyListsChartsTogglesAndDeletes() {
		addRecord(10, 65, 150);
		addRecord(0, 65, 140);
		open();
		View history = page(BMIHistoryFragment.class, 1);
		ListView list = (ListView) history.findViewById(R.id.listView);
		idle();
		assertEquals(2, list.getAdapter().getCount());
		// Newest first, so today's 140 lb record is item 0.
		assertEquals(140, ((BMI) list.getAdapter().getItem(0)).weight, 0);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("140.0 lb", text(row, R.id.itemWeight));
		// 703 × 140 / 4225 ≈ 23.29, shown as 23.3 ahead of its category.
		assertTrue(text(row, R.id.itemBMI).startsWith("23.3 - "));

		GraphicalView bmiChart = (GraphicalView) ((LinearLayout) history.findViewById(R.id.chart)).getChildAt(0);
		// The chart series runs from oldest to newest, so today's 23.3 is its point 1.
		XYSeries bmi = ((XYChart) bmiChart.getChart()).getDataset().getSeries()[0];
		assertEquals(2, bmi.getItemCount());
		assertEquals(23.3, bmi.getY(1), 0.001);
		GraphicalView weightChart = (GraphicalView) ((LinearLayout) history.findViewById(R.id.weightChart)).getChildAt(0);

		history.findViewById(R.id.toggleBtnMetric).performClick();
		// The metric toggle reformats the same data: 140 lb becomes 63.50 kg in the row and in the
		// weight chart.
		assertEquals("63.50 kg", text(list.getAdapter().getView(0, null, list), R.id.itemWeight));
		assertEquals(63.5, ((XYChart) weightChart.getChart()).getDataset().getSeries()[0].getY(1), 0.001);

		// The table/graph button shows the graph view; a second press goes back to the table.
		history.findViewById(R.id.tableGraphBtn).performClick();
		assertEquals(View.VISIBLE, history.findViewById(R.id.graphView).getVisibility());
		history.findViewById(R.id.tableGraphBtn).performClick();

		// After confirmation the record at position 1, the one from ten days ago, is removed and
		// today's record remains.
		list.getOnItemLongClickListener().onItemLongClick(list, row, 1, 1);
		idle();
		clickPositive();
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(140, ((BMI) list.getAdapter().getItem(0)).weight, 0);
	}

	@Test
	public void reminderIntervalSchedulesNotificationThatOpensHubAndClearEmptiesHistory() {
		addRecord(0, 65, 140);
		open();
		View history = page(BMIHistoryFragment.class, 1);
		View settings = page(SettingsFragment.class, 2);
		Spinner alert = (Spinner) settings.findViewById(R.id.alert);
		// The reminder spinner starts on the one-month option.
		assertEquals(AlarmUtil.BMI_REMINDER_OPTION.ONE_MONTH.value(), alert.getSelectedItemPosition());
		// With position 1 selected, the next alarm is due seven days after the latest record's
		// time: 7 × 24 × 3600 × 1000 ms.
		alert.setSelection(1);
		idle();

		ShadowAlarmManager alarms = shadowOf((AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		DatabaseHelper db = new DatabaseHelper(ctx);
		assertEquals(db.getLatestRecord() + 7L * 24 * 3600 * 1000, alarm.triggerAtTime);
		db.close();

		// Broadcasting the alarm's saved intent posts notification 1, whose tap intent opens the
		// hub.
		Intent fired = shadowOf(alarm.operation).getSavedIntent();
		ctx.sendBroadcast(fired);
		idle();
		Notification n = shadowOf((NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
		assertEquals(ctx.getString(R.string.wcw_record_your_BMI_now), shadowOf(n).getContentText().toString());
		assertEquals(WCWMainActivity.class.getName(),
				shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());

		// Position 0 cancels the reminder and leaves no alarm scheduled.
		alert.setSelection(0);
		idle();
		assertEquals(null, alarms.getNextScheduledAlarm());

		// Clear history asks for confirmation first; after confirming, the history list is empty.
		settings.findViewById(R.id.clearHistoryBtn).performClick();
		idle();
		clickPositive();
		assertEquals(0, ((ListView) history.findViewById(R.id.listView)).getAdapter().getCount());
	}

	@Test
	public void bootRearmsTheReminder() {
		addRecord(1, 65, 140);
		AlarmManager am = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
		ShadowAlarmManager alarms = shadowOf(am);
		// the reboot cleared every alarm; only the receiver can bring the reminder back
		for (ShadowAlarmManager.ScheduledAlarm a : alarms.getScheduledAlarms())
			am.cancel(a.operation);
		assertTrue(alarms.getScheduledAlarms().isEmpty());
		// The boot broadcast must schedule an alarm for AlarmReceiver whose requestCode extra is
		// 1.
		ctx.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		idle();
		boolean found = false;
		for (ShadowAlarmManager.ScheduledAlarm a : alarms.getScheduledAlarms()) {
			Intent i = shadowOf(a.operation).getSavedIntent();
			found |= i.getComponent().getClassName().equals(
					com.welvavo.android.womenhealthdiary.wcw.AlarmReceiver.class.getName())
					&& i.getIntExtra("requestCode", 0) == 1;
		}
		assertTrue(found);
	}

	@Test
	public void categoryBandsConversionsAndSameDayReplace() {
		// Each edge is paired with the band it must fall in: 14.99 is still the lowest band, 24.99
		// is still normal and 25 is the first overweight value. Both fragments must agree on every
		// edge.
		double[] edges = { 14.99, 15, 16, 18.5, 24.99, 25, 30, 35, 40 };
		int[] names = { R.string.wcw_very_severely_underweight, R.string.wcw_severely_underweight,
				R.string.wcw_underweight, R.string.wcw_normal_weight, R.string.wcw_normal_weight,
				R.string.wcw_overweight, R.string.wcw_obese_class_I, R.string.wcw_obese_class_II,
				R.string.wcw_obese_class_III };
		for (int i = 0; i < edges.length; i++) {
			assertEquals(ctx.getString(names[i]), BMICalculatorFragment.getCategory(ctx, edges[i]));
			assertEquals(ctx.getString(names[i]), BMISummaryFragment.getCategory(ctx, edges[i]));
		}
		// the same body in both unit systems
		assertEquals(22.04, BMICalculatorFragment.getMetricBMI(60, 1.65), 0.01);
		assertEquals(22.04, BMICalculatorFragment.getImperialBMI(BMICalculatorFragment.convertKg2Pounds(60),
				BMICalculatorFragment.convertMeters2Inches(1.65)), 0.01);
		// The 1e-9 tolerance means these results come back already rounded: 65 × 0.0254 = 1.651,
		// and 150 lb gives exactly 68.04 kg.
		assertEquals(1.651, BMICalculatorFragment.convertInches2Meters(65), 1e-9);
		assertEquals(68.04, BMICalculatorFragment.convertPounds2Kg(150), 1e-9);
		// the unit follows the amount
		assertEquals("Loss 12.21 kg", BMISummaryFragment.getAdjustText(BMICalculatorFragment.convertMeters2Inches(1.65), 29.384757, false));
		assertEquals("Gain 11.18 lb", BMISummaryFragment.getAdjustText(65, 16.639053, true));
		assertEquals("Gain 11.18 lb", BMICalculatorFragment.getAdjustText(65, 16.639053, true));
		assertEquals("Need not loss or gain weight", BMISummaryFragment.getAdjustText(65, 22, true));

		// one record a day: a later save that day replaces the earlier one
		Calendar morning = Calendar.getInstance();
		morning.set(2024, Calendar.MAY, 2, 8, 0);
		Calendar evening = (Calendar) morning.clone();
		evening.set(Calendar.HOUR_OF_DAY, 20);
		DatabaseHelper db = new DatabaseHelper(ctx);
		db.insertBMI(morning, 65, 150);
		// isBMIexists matches by calendar day, so an evening time on the same date counts as
		// existing.
		assertTrue(db.isBMIexists(evening));
		db.insertBMI(evening, 65, 148);
		morning.add(Calendar.DAY_OF_YEAR, -1);
		assertFalse(db.isBMIexists(morning));
		// The day before is a separate record, so two records remain.
		db.insertBMI(morning, 65, 151);
		assertEquals(2, db.getBMIArray().size());
		// getBMIArray lists the newest record first, so item 0 is the evening's 148 lb
		// replacement.
		assertEquals(148, db.getBMIArray().get(0).weight, 0);
		db.close();
	}
}
