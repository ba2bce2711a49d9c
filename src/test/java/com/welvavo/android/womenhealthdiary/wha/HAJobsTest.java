/*
 * End-to-end tests for the appointments feature, each starting from dashboard cell index 7, which
 * opens HAActivity with its summary, record, history and settings tabs. Data is seeded straight
 * through DatabaseHelper, then the screens are driven with the Drive helpers. Results are checked
 * in list rows, dialogs, toasts, started intents, scheduled alarms and notifications. Alarms are
 * told apart by the request code of their PendingIntent: a discipline's own code for the day
 * itself, and that code plus 20 for the day before. The static helpers here are reused by
 * HARulesTest.
 */
package com.welvavo.android.womenhealthdiary.wha;

import static com.welvavo.android.womenhealthdiary.wha.Drive.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.norrolor.android.common.Utils;
import com.welvavo.android.womenhealthdiary.R;
import com.welvavo.android.womenhealthdiary.wha.HAUtils.DISCIPLE;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** Appointments (dashboard cell 8): one test a job, each from the dashboard. */
@RunWith(RobolectricTestRunner.class)
public class HAJobsTest {
	/**
	 * The Robolectric application context, shared by seeding, database checks and system service
	 * lookups.
	 */
	final Context app = RuntimeEnvironment.getApplication();

	/**
	 * Today moved by offset days and run through DatabaseHelper.dateOnly; every expected date in
	 * these tests is built this way so it compares equal with the dates the code stores and shows.
	 */
	static Calendar day(int offset) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, offset);
		DatabaseHelper.dateOnly(c);
		return c;
	}

	/**
	 * Adds a history entry named by the discipline's toString and dated at the given day; the
	 * helper opens and closes its own DatabaseHelper.
	 */
	static void visit(Context ctx, DISCIPLE d, Calendar date) {
		DatabaseHelper db = new DatabaseHelper(ctx);
		db.addHistoryRecord(d.toString(), date.getTimeInMillis(), d);
		db.close();
	}

	static void pickDate(Calendar c) {
		// The latest dialog must be the DatePickerDialog the screen just opened; the date is set
		// on it, then the positive button confirms it.
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		confirm();
	}

	static List<ShadowAlarmManager.ScheduledAlarm> scheduled(Context ctx, int code) {
		List<ShadowAlarmManager.ScheduledAlarm> found = new ArrayList<ShadowAlarmManager.ScheduledAlarm>();
		AlarmManager am = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
		// Keeps only the scheduled alarms whose PendingIntent carries the given request code, so
		// one discipline's alarms can be checked apart from the others.
		for (ShadowAlarmManager.ScheduledAlarm a : shadowOf(am).getScheduledAlarms())
			if (shadowOf(a.operation).getRequestCode() == code)
				found.add(a);
		return found;
	}

	/** Trigger times of the alarms under one request code. */
	static List<Long> alarms(Context ctx, int code) {
		List<Long> times = new ArrayList<Long>();
		for (ShadowAlarmManager.ScheduledAlarm a : scheduled(ctx, code))
			times.add(a.triggerAtTime);
		return times;
	}

	@Test
	public void summaryShowsVisitsAndTheContactMenuCallsTextsMails() {
		DatabaseHelper db = new DatabaseHelper(app);
		db.addRecord("name", "Dr Tan", DISCIPLE.MEDICAL);
		db.addRecord("tel1", "5551234", DISCIPLE.MEDICAL);
		db.addRecord("email", "tan@clinic.example", DISCIPLE.MEDICAL);
		db.addRecord("periodic_type_basis", HAUtils.PERIODIC_TYPE.ONE_MONTH.value(), DISCIPLE.MEDICAL);
		db.close();
		visit(app, DISCIPLE.MEDICAL, day(-10));

		Activity summary = screen(openCell(7, HAActivity.class));
		assertTrue(summary instanceof SummaryActivity);
		// Ten rows, one for each discipline, whether or not any data is stored for it.
		assertEquals(10, ((ListView) summary.findViewById(R.id.listView)).getAdapter().getCount());
		View row = row(summary, R.id.listView, 0);
		assertEquals(DISCIPLE.MEDICAL.toString(), text(row, R.id.summaryDisciple));
		assertEquals("Dr Tan", text(row, R.id.summaryName));
		assertEquals(Utils.getShortDateString(day(-10)), text(row, R.id.summarylastDate));
		// The next date is the last visit plus the one-month period of 30 days: day −10 + 30 = day
		// 20.
		assertEquals(Utils.getShortDateString(day(20)), text(row, R.id.summaryNextDate));
		// Row 1 has no visit and no period, so it has no next date and shows a dash.
		assertEquals("-", text(row(summary, R.id.listView, 1), R.id.summaryNextDate));
		assertEquals(View.INVISIBLE, row(summary, R.id.listView, 3).findViewById(R.id.tableLayout).getVisibility());

		row.findViewById(R.id.contactBtn).performClick();
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		// The menu lists only the contact details that are stored, each labelled with its number
		// or address.
		assertArrayEquals(new CharSequence[] { "Call 5551234", "SMS 5551234", "Email tan@clinic.example" },
				shadowOf(menu).getItems());
		shadowOf(menu).clickOnItem(0);
		// Item 0 dials rather than calls, so the dialer opens with the number filled in.
		Intent dial = nextStarted();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:5551234", dial.getDataString());

		row.findViewById(R.id.contactBtn).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals("sms:5551234", nextStarted().getDataString());

		row.findViewById(R.id.contactBtn).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		// The e-mail item starts a chooser; the real SENDTO intent is the one carried in its
		// EXTRA_INTENT.
		Intent mail = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto", mail.getScheme());
		assertEquals("tan@clinic.example", mail.getData().getSchemeSpecificPart());

		// No phone and no e-mail: a toast instead of the menu
		row(summary, R.id.listView, 1).findViewById(R.id.contactBtn).performClick();
		assertEquals(app.getString(R.string.no_contact), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void recordKeepsDetailsAsTypedAndAddsTheVisitToHistory() {
		HAActivity host = openCell(7, HAActivity.class);
		Activity list = tab(host, 1);
		// The record tab lists the same ten disciplines; row 5 shows its default name until
		// renamed.
		assertEquals(10, ((ListView) list.findViewById(R.id.listView)).getAdapter().getCount());
		assertEquals("Dicipline 6", text(row(list, R.id.listView, 5), R.id.summaryDisciple));
		tapRow(list, R.id.listView, 5);

		Activity detail = screen(host);
		assertTrue(detail instanceof RecordDetailActivity);
		((EditText) detail.findViewById(R.id.editTextDiscipleTitle)).setText("Physiotherapist");
		((EditText) detail.findViewById(R.id.editTextName)).setText("Ms Lee");
		((EditText) detail.findViewById(R.id.editTextTel1)).setText("5550001");
		((EditText) detail.findViewById(R.id.editTextTel2)).setText("5550002");
		((EditText) detail.findViewById(R.id.editTextTel2)).setText("");
		// The second phone was typed and then cleared, which is why the contact menu at the end
		// offers only the first; the window title follows the title field before anything is
		// saved.
		assertEquals("Physiotherapist", text(detail.getWindow().getDecorView(), R.id.title));

		// The visit date is picked three days back, then the record button, which has no id, is
		// found by its text.
		click(detail, R.id.lastDateBtn);
		pickDate(day(-3));
		clickText(detail, app.getString(R.string.record));
		assertEquals(app.getString(R.string.wcw_record_added_into_database), ShadowToast.getTextOfLatestToast());

		// Back returns from the detail to the record list within the same host, and the list shows
		// the new name.
		click(detail, R.id.backRecordBtn);
		list = screen(host);
		assertTrue(list instanceof RecordActivity);
		assertEquals("Physiotherapist", text(row(list, R.id.listView, 5), R.id.summaryDisciple));

		Activity history = tab(host, 2);
		// The recorded visit appears in history under the custom name and with the picked date.
		View visit = row(history, R.id.listView, 0);
		assertEquals("Physiotherapist", text(visit, R.id.itemType));
		assertEquals(Utils.getNameDateString(day(-3)), text(visit, R.id.itemDate));

		Activity summary = tab(host, 0);
		View row = row(summary, R.id.listView, 5);
		assertEquals("Ms Lee", text(row, R.id.summaryName));
		row.findViewById(R.id.contactBtn).performClick();
		// Only the first phone gives entries; the cleared second phone and the absent e-mail add
		// none.
		assertArrayEquals(new CharSequence[] { "Call 5550001", "SMS 5550001" },
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems());
	}

	@Test
	public void remindersAlarmTheDayAndTheDayBeforeNotifyAndOpenTheAppointments() {
		// A dental visit two days ago; dental is row 1 of the record list.
		visit(app, DISCIPLE.DENTAL, day(-2));
		HAActivity host = openCell(7, HAActivity.class);
		tapRow(tab(host, 1), R.id.listView, 1);
		Activity detail = screen(host);

		click(detail, R.id.basisBtn);
		// The basis dialog items are in PERIODIC_TYPE value order, so the enum value picks the
		// one-week item.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(HAUtils.PERIODIC_TYPE.ONE_WEEK.value());
		idle();
		assertEquals(app.getString(R.string.wcw_one_week), text(detail.getWindow().getDecorView(), R.id.basisBtn));
		// Choosing a period alone schedules nothing under dental's code 101; the alarm comes only
		// once the reminder toggle is switched on.
		assertTrue(alarms(app, 101).isEmpty());
		click(detail, R.id.toggleBtnOn1);

		Calendar at = day(5);
		at.set(Calendar.HOUR_OF_DAY, 9);
		// The due day is the visit plus seven days, day −2 + 7 = day 5, at 09:00 under code 101;
		// the day-before alarm is one calendar day earlier at the same hour under 101 + 20 = 121.
		assertEquals(List.of(at.getTimeInMillis()), alarms(app, 101));
		at.add(Calendar.DATE, -1);
		assertEquals(List.of(at.getTimeInMillis()), alarms(app, 121));

		AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		List<ShadowAlarmManager.ScheduledAlarm> due = scheduled(app, 101);
		due.addAll(scheduled(app, 121));
		// Each alarm is fired and then cancelled, which empties the shadow's list so the boot
		// broadcast below can be seen to rebuild it.
		for (ShadowAlarmManager.ScheduledAlarm a : due) {
			shadowOf(am).fireAlarm(a);
			am.cancel(a.operation);
		}
		idle();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Notification ids equal the alarm request codes, and the texts put Today or Tomorrow
		// before the discipline name.
		Notification today = shadowOf(nm).getNotification(101);
		assertEquals("Today: Dental Appointments", today.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals("Tomorrow: Dental Appointments",
				shadowOf(nm).getNotification(121).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// Tapping the notification opens the appointments host.
		assertEquals(new ComponentName(app, HAActivity.class), shadowOf(today.contentIntent).getSavedIntent().getComponent());

		assertTrue(alarms(app, 101).isEmpty());
		// Boot completed reschedules the stored reminders, with one alarm under each code.
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		idle();
		assertEquals(1, alarms(app, 101).size());
		assertEquals(1, alarms(app, 121).size());

		// A newly recorded visit moves the reminder on
		click(detail, R.id.lastDateBtn);
		pickDate(day(-1));
		clickText(detail, app.getString(R.string.record));
		// The newer visit moves the due day to day −1 + 7 = day 6, still at 09:00.
		at = day(6);
		at.set(Calendar.HOUR_OF_DAY, 9);
		assertEquals(List.of(at.getTimeInMillis()), alarms(app, 101));

		// Switching the reminder off cancels both the due-day alarm and the day-before alarm.
		click(detail, R.id.toggleBtnOff1);
		assertTrue(alarms(app, 101).isEmpty());
		assertTrue(alarms(app, 121).isEmpty());
	}

	@Test
	public void historyListsNewestFirstAndDeletesAfterConfirm() {
		visit(app, DISCIPLE.MEDICAL, day(-20));
		visit(app, DISCIPLE.GYNE, day(-10));
		visit(app, DISCIPLE.MEDICAL, day(-5));
		DatabaseHelper db = new DatabaseHelper(app);
		// Medical gets a monthly period with the reminder on, so deleting a visit must move its
		// alarm under code 100.
		db.addRecord("periodic_type_basis", HAUtils.PERIODIC_TYPE.ONE_MONTH.value(), DISCIPLE.MEDICAL);
		db.addRecord("remind", 1, DISCIPLE.MEDICAL);
		db.close();

		Activity history = tab(openCell(7, HAActivity.class), 2);
		// Three entries, newest first: day −5, then the gynaecology visit at day −10, then day
		// −20.
		assertEquals(3, ((ListView) history.findViewById(R.id.listView)).getAdapter().getCount());
		assertEquals(Utils.getNameDateString(day(-5)), text(row(history, R.id.listView, 0), R.id.itemDate));
		assertEquals(DISCIPLE.GYNE.toString(), text(row(history, R.id.listView, 1), R.id.itemType));

		tapRow(history, R.id.listView, 0);
		// Tapping marks the row as selected and opens a popup whose first child is the delete
		// action, which still needs the confirm dialog.
		assertEquals(View.VISIBLE, row(history, R.id.listView, 0).findViewById(R.id.selectedAlpha).getVisibility());
		ViewGroup popup = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		popup.getChildAt(0).performClick();
		confirm();

		assertEquals(2, ((ListView) history.findViewById(R.id.listView)).getAdapter().getCount());
		assertEquals(DISCIPLE.GYNE.toString(), text(row(history, R.id.listView, 0), R.id.itemType));
		assertEquals(Utils.getNameDateString(day(-20)), text(row(history, R.id.listView, 1), R.id.itemDate));
		// The reminder follows the visit now latest
		Calendar at = day(10);
		at.set(Calendar.HOUR_OF_DAY, 9);
		assertEquals(List.of(at.getTimeInMillis()), alarms(app, 100));
	}

	@Test
	public void settingsShowAboutReviewFeedbackShareAndClearHistory() {
		visit(app, DISCIPLE.MEDICAL, day(-1));
		HAActivity host = openCell(7, HAActivity.class);
		Activity settings = tab(host, 3);
		// Settings show their own title in the host window.
		assertEquals(app.getString(R.string.settings), text(settings.getWindow().getDecorView(), R.id.title));

		clickText(settings, app.getString(R.string.about));
		Activity about = screen(host);
		// About opens inside the host and loads the English help page from assets; back returns to
		// the very same settings activity.
		assertTrue(about instanceof HAAboutActivity);
		assertEquals("file:///android_asset/en/wha_about.htm",
				shadowOf((WebView) about.findViewById(R.id.webview)).getLastLoadedUrl());
		click(about, R.id.backRecordBtn);
		assertSame(settings, screen(host));

		clickText(settings, app.getString(R.string.wha_review));
		// Review opens the store's details page for this package.
		assertEquals("market://details?id=" + app.getPackageName(), nextStarted().getDataString());
		clickText(settings, app.getString(R.string.wha_feedback));
		// Feedback goes through a chooser whose inner intent is a mailto.
		Intent mail = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("mailto:feedback@company.example", mail.getDataString());

		ResolveInfo mailApp = new ResolveInfo();
		mailApp.activityInfo = new ActivityInfo();
		mailApp.activityInfo.packageName = "com.example.mail";
		mailApp.activityInfo.name = "com.example.mail.Send";
		// A mail app is registered for plain-text sends so the share screen finds something to
		// send with; the chosen intent targets that app's package.
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), mailApp);
		clickText(settings, app.getString(R.string.wha_share));
		Intent share = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("com.example.mail", share.getComponent().getPackageName());
		// The share text carries the store link for this package, followed on a new line by the
		// R.string.simple text.
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=" + app.getPackageName() + "\n" + app.getString(R.string.simple)));

		clickText(settings, app.getString(R.string.clear_history));
		// Clear history needs confirming, and afterwards no appointment data is left in the
		// database.
		confirm();
		DatabaseHelper db = new DatabaseHelper(app);
		assertFalse(db.containWHARecord());
		db.close();
	}
}
