/*
 * Tests the older BMI screens hosted by BMIActivity, reached as the reminder reaches them. A
 * stored record sets an alarm, the alarm fires, and the notification's content intent starts the
 * host. Helpers from mmd.Ui start activities, switch tabs, click views or labelled text and
 * confirm dialogs. bmiRows counts rows through the app-level DatabaseHelper. Every test begins
 * with openFromReminder, so a record from two days back exists before its own steps.
 */
package com.welvavo.android.womenhealthdiary.bmi;

import static com.welvavo.android.womenhealthdiary.mmd.MenstrualDiaryJobsTest.day;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welvavo.android.womenhealthdiary.AlarmUtil;
import com.welvavo.android.womenhealthdiary.DatabaseHelper;
import com.welvavo.android.womenhealthdiary.R;
import com.welvavo.android.womenhealthdiary.mmd.Ui;

import org.achartengine.GraphicalView;
import org.achartengine.chart.XYChart;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

/** The old BMI screens, opened as the BMI reminder's notification opens them. */
@RunWith(RobolectricTestRunner.class)
public class OldBmiJobsTest {

	/**
	 * Two days back leaves 7 − 2 = 5 days until the weekly reminder, the figure the settings test
	 * reads.
	 */
	private final Calendar recorded = day(-2);

	@Before
	public void setUp() {
		Ui.setUp();
	}

	static ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) Ui.app().getSystemService(Context.ALARM_SERVICE));
	}

	static int bmiRows() {
		DatabaseHelper db = new DatabaseHelper(Ui.app());
		// The count is taken from the cursor getBMI returns. Cursor and helper are both closed so
		// repeated calls do not leave connections open.
		android.database.Cursor c = db.getBMI();
		int n = c.getCount();
		c.close();
		db.close();
		return n;
	}

	/** A record of 2 days ago (5 ft 5 in, 130 lb) sets the weekly reminder; its alarm is delivered and the notification tapped. */
	BMIActivity openFromReminder() {
		DatabaseHelper db = new DatabaseHelper(Ui.app());
		db.insertBMI(recorded, 65, 130);
		db.close();
		// The expected trigger is the record's time plus seven days of 86 400 000 ms each.
		AlarmUtil.setupBMIAlarms(Ui.app());
		ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
		assertEquals(recorded.getTimeInMillis() + 7 * 86400000L, alarm.triggerAtTime);
		// Firing delivers the alarm's PendingIntent, and idling lets the receiver post
		// notification id 1.
		alarms().fireAlarm(alarm);
		Ui.idle();
		Notification n = shadowOf((NotificationManager) Ui.app().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
		assertEquals(Ui.app().getString(R.string.record_bmi), shadowOf(n).getContentText().toString());
		// The intent saved in the notification's PendingIntent is what a tap would start.
		return Ui.start(shadowOf(n.contentIntent).getSavedIntent(), BMIActivity.class);
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static String text(Activity screen, int id) {
		return text(screen.getWindow().getDecorView(), id);
	}

	/**
	 * Fills editText1 to editText3 in order; an empty string clears a field, as the metric case
	 * does for the unused inches box.
	 */
	static void type(Activity screen, String... values) {
		int[] ids = { R.id.editText1, R.id.editText2, R.id.editText3 };
		for (int i = 0; i < values.length; i++)
			((EditText) screen.findViewById(ids[i])).setText(values[i]);
	}

	@Test
	public void reminderNotificationOpensTheCalculator() {
		assertTrue(Ui.screen(openFromReminder()) instanceof BMICalculateActivity);
	}

	@Test
	public void computesImperialAndMetricAndStartsOver() {
		Activity calc = Ui.screen(openFromReminder());
		Ui.clickText(calc, "Calculate");
		// Calculating with empty fields gives the height toast instead of a result.
		assertEquals(calc.getString(R.string.toast_height), ShadowToast.getTextOfLatestToast());
		// Worked: 5 ft 7 in is 67 in, and 703 × 150 / 67² = 105450 / 4489 ≈ 23.49, shown as 23.5.
		type(calc, "5", "7", "150");
		Ui.clickText(calc, "Calculate");
		assertEquals("23.5", text(calc, R.id.resultBMI));
		assertEquals("Normal Weight", text(calc, R.id.resultCategory));
		assertEquals(calc.getString(R.string.wcw_need_not_loss_or_gain), text(calc, R.id.resultGain));

		Ui.clickText(calc, "Recalculate");
		// Recalculate brings back the input panel with cleared fields.
		assertEquals(View.VISIBLE, calc.findViewById(R.id.bmiCalculate).getVisibility());
		assertEquals("", text(calc, R.id.editText1));

		// Metric mode labels the first unit in meters and hides the second height box.
		Ui.click(calc, R.id.toggleBtnMetric);
		assertEquals(calc.getString(R.string.wcw_m), text(calc, R.id.editTextUnit1));
		assertEquals(View.GONE, calc.findViewById(R.id.viewHeightUnit2).getVisibility());
		type(calc, "1.70", "", "80");
		Ui.clickText(calc, "Calculate");
		// Worked: 80 / 1.70² = 80 / 2.89 ≈ 27.68, shown as 27.7; and 80 − 24.9 × 2.89 ≈ 8.04, the
		// loss shown.
		assertEquals("27.7", text(calc, R.id.resultBMI));
		assertEquals("Overweight", text(calc, R.id.resultCategory));
		assertEquals(calc.getString(R.string.loss) + "8.04" + calc.getString(R.string.wcw_kg), text(calc, R.id.resultGain));
	}

	@Test
	public void savesTodaysRecordAndAsksBeforeReplacingIt() {
		Activity calc = Ui.screen(openFromReminder());
		type(calc, "5", "7", "150");
		Ui.clickText(calc, "Calculate");
		Ui.clickText(calc, "Record");
		assertEquals(calc.getString(R.string.wcw_record_added_into_database), ShadowToast.getTextOfLatestToast());
		// Two rows: the record from two days back plus today's.
		assertEquals(2, bmiRows());

		Ui.clickText(calc, "Record");
		assertEquals(calc.getString(R.string.wcw_date_already_exists),
				shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// Confirming the replacement keeps two rows, so today's record is overwritten rather than
		// added.
		Ui.confirm();
		assertEquals(2, bmiRows());
	}

	@Test
	public void historyListsChartsTogglesUnitsAndDeletes() {
		DatabaseHelper db = new DatabaseHelper(Ui.app());
		// An older record five days back; row 0 is expected to be the newer 130 lb one, so the
		// list runs newest first.
		db.insertBMI(day(-5), 65, 150);
		db.close();
		BMIActivity host = openFromReminder();
		Activity history = Ui.tab(host, 1);
		ListView list = (ListView) history.findViewById(R.id.listView);
		assertEquals(2, list.getAdapter().getCount());
		// Worked: 703 × 130 / 65² = 91390 / 4225 ≈ 21.63, shown as 21.6, and 130 lb ≈ 58.97 kg
		// after the toggle.
		assertEquals("21.6 = Normal Weight", text(Ui.row(list, 0), R.id.itemBMI));
		assertEquals("130.0" + history.getString(R.string.wcw_pounds), text(Ui.row(list, 0), R.id.itemWeight));
		Ui.click(history, R.id.toggleBtnMetric);
		assertEquals("58.97" + history.getString(R.string.wcw_kg), text(Ui.row(list, 0), R.id.itemWeight));

		Ui.click(history, R.id.tableGraphBtn);
		assertEquals(View.VISIBLE, history.findViewById(R.id.graphView).getVisibility());
		GraphicalView chart = (GraphicalView) ((ViewGroup) history.findViewById(R.id.chart)).getChildAt(0);
		// The chart's first series has one point per record.
		assertEquals(2, ((XYChart) chart.getChart()).getDataset().getSeries()[0].getItemCount());
		Ui.click(history, R.id.tableGraphBtn);

		// Tapping a row opens a popup whose first child deletes it, and confirming removes one row
		// from both the list and the database.
		Ui.tapRow(list, 0);
		PopupWindow actions = shadowOf(Ui.app()).getLatestPopupWindow();
		Ui.click(((ViewGroup) actions.getContentView()).getChildAt(0));
		Ui.confirm();
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(1, bmiRows());
	}

	@Test
	public void aboutAndNotesPagesLoadTheirAssets() {
		BMIActivity host = openFromReminder();
		Ui.clickText(Ui.tab(host, 2), "About");
		Activity page = Ui.screen(host);
		// Each info page loads a bundled HTML asset into its WebView.
		assertEquals("file:///android_asset/bmi_about.htm", shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
		Ui.clickText(page, "Back");
		// Back returns the host to the BMIAboutActivity menu, from which Notes opens the second
		// page.
		assertTrue(Ui.screen(host) instanceof BMIAboutActivity);
		Ui.clickText(Ui.screen(host), "Notes");
		page = Ui.screen(host);
		assertEquals("file:///android_asset/bmi_notes.htm", shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
	}

	@Test
	public void reminderIntervalNeedsARecordAndClearHistoryEmptiesIt() {
		BMIActivity host = openFromReminder();
		Activity settings = Ui.tab(host, 3);
		String toGo = settings.getString(R.string.days_to_go);
		assertEquals(AlarmUtil.REMINDER_OPTION.ONE_WEEK.string(settings) + " (5" + toGo + ")", text(settings, R.id.optionBtn));
		Ui.click(settings, R.id.optionBtn);
		// Item 3 is three months: 90 days from the record leaves 88 to go and moves the alarm to
		// the record time plus 90 × 86 400 000 ms.
		Ui.pickItem(3);
		assertEquals(AlarmUtil.REMINDER_OPTION.THREE_MONTHS.string(settings) + " (88" + toGo + ")", text(settings, R.id.optionBtn));
		assertEquals(recorded.getTimeInMillis() + 90 * 86400000L, alarms().peekNextScheduledAlarm().triggerAtTime);

		Ui.clickText(settings, "Clear history");
		Ui.confirm();
		// Clearing history is expected to cancel the alarm and set the option to OFF. With no
		// record left, tapping the option only shows the start_record toast.
		assertEquals(0, bmiRows());
		assertNull(alarms().peekNextScheduledAlarm());
		assertEquals(AlarmUtil.REMINDER_OPTION.OFF.string(settings), text(settings, R.id.optionBtn));
		Ui.click(settings, R.id.optionBtn);
		assertEquals(settings.getString(R.string.start_record), ShadowToast.getTextOfLatestToast());
	}
}
