/*
 * End-to-end tests of the medication diary, driven from the dashboard as a user would. Each test
 * resets the database and opens MainActivity, then switches tabs, fills editors or pickers, and
 * checks both the screen and the rows the provider stored. The helpers editor, type, pick, page,
 * swipe and click each perform one user action, and most idle the main looper so posted work runs
 * before the assertions. Stored rows are read back through the generated Selection and Cursor
 * classes. Alarms, notifications and started activities are checked through Robolectric shadows.
 */
package com.welvavo.android.womenhealthdiary.md;

import static com.welvavo.android.womenhealthdiary.md.MD.idle;
import static com.welvavo.android.womenhealthdiary.md.MD.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.ContextMenu;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;

import com.welvavo.android.womenhealthdiary.DashboardDriver;
import com.welvavo.android.womenhealthdiary.R;
import com.welvavo.android.womenhealthdiary.md.notes.DayCalendarPageActivity;
import com.welvavo.android.womenhealthdiary.md.record.RecordDetailActivity;
import com.welvavo.android.womenhealthdiary.md.service.AlarmSchedulerService;
import com.welvavo.android.womenhealthdiary.md.util.Util;
import com.welvavo.android.womenhealthdiary.provider.history.HistoryColumns;
import com.welvavo.android.womenhealthdiary.provider.history.HistoryContentValues;
import com.welvavo.android.womenhealthdiary.provider.history.HistoryCursor;
import com.welvavo.android.womenhealthdiary.provider.history.HistorySelection;
import com.welvavo.android.womenhealthdiary.provider.history.SummaryType;
import com.welvavo.android.womenhealthdiary.provider.notes.NotesColumns;
import com.welvavo.android.womenhealthdiary.provider.notes.NotesContentValues;
import com.welvavo.android.womenhealthdiary.provider.summary.Frequency;
import com.welvavo.android.womenhealthdiary.provider.summary.SummaryCursor;
import com.welvavo.android.womenhealthdiary.provider.summary.SummarySelection;
import com.welvavo.android.womenhealthdiary.provider.summarytime.SummaryTimeSelection;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Calendar;
import java.util.Date;

/** The medication diary's jobs, from the dashboard cell as a user drives them. */
@RunWith(RobolectricTestRunner.class)
public class MedicationDiaryJobsTest {

	/**
	 * Recreated in setUp for every test, on a database that was just reset.
	 */
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		// reset must come before open so the screens bind to the new database helper.
		MD.reset();
		main = MD.open();
	}

	/** Record tab, slot at position: waits for the editor to show the slot. */
	private RecordDetailActivity editor(int position, String title) throws Exception {
		// Waiting until all 16 record rows have loaded makes position map to a real slot. The
		// title is awaited because the editor loads the slot after it starts: an empty slot shows
		// its placeholder such as "Medicine 2", a filled one shows its name.
		RecordDetailActivity editor = MD.tap(main, MD.loaded(MD.tab(main, R.id.md_tab_record), 16), position);
		MD.await(() -> title.equals(editor.getTitle().toString()));
		return editor;
	}

	private static void type(View root, int id, String text) {
		((EditText) root.findViewById(id)).setText(text);
	}

	/**
	 * Idling after the selection lets its listener run before the next check, for example the
	 * frequency spinner adding time rows.
	 */
	private static void pick(View root, int id, int position) {
		((Spinner) root.findViewById(id)).setSelection(position);
		idle();
	}

	@Test
	public void summaryShowsTheSixteenSlotsAndTheirDetails() throws Exception {
		// Sixteen rows are listed, and the last is "Allergy 4", so the allergy slots come last. An
		// empty slot shows "-" as its detail.
		ListView list = MD.loaded(MD.tab(main, R.id.md_tab_summary), 16);
		assertEquals("Allergy 4", text(MD.row(list, 15), android.R.id.text1));
		assertEquals("-", text(MD.row(list, 0), android.R.id.text2));

		// A summary row opens a dialog rather than an activity, so the returned screen is ignored
		// and the latest alert dialog is read instead.
		MD.tap(main, list, 0);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Medicine 1", shadowOf(dialog).getTitle().toString());
		assertEquals("Alert off", text(dialog.getWindow().getDecorView(), R.id.alert));
	}

	@Test
	public void savingAMedicationStoresItsTimesAndAHistoryEntry() throws Exception {
		// Position 1 is the slot with id 2, which is queried at the end; positions run one below
		// ids.
		RecordDetailActivity editor = editor(1, "Medicine 2");
		View form = editor.getWindow().getDecorView();
		type(form, R.id.medicine_name, "Aspirin");
		assertEquals("Aspirin", editor.getTitle().toString());
		type(form, R.id.dosage_value, "100 mg");
		pick(form, R.id.route_value, 0);
		// DAY_2_TIMES makes the form show two time rows, one per daily dose.
		pick(form, R.id.frequency_value, Frequency.DAY_2_TIMES.ordinal());
		LinearLayout times = (LinearLayout) form.findViewById(R.id.time_list_layout);
		assertEquals(2, times.getChildCount());
		// Spinner position 4 is read back as duration value 5.
		pick(form, R.id.duration_value, 4);

		// Save with no start date opens the date picker
		form.findViewById(R.id.record).performClick();
		idle();
		// The expected start date is tomorrow passed through Util.dateOnly, and it is compared
		// with the stored date after saving.
		Calendar start = Calendar.getInstance();
		start.add(Calendar.DATE, 1);
		Util.dateOnly(start);
		((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DATE));
		idle();
		// The first pass sets 8:30 and the second sets 20:30. The history entry lists them as
		// "8:30 AM, 8:30 PM".
		for (int i = 0; i < 2; i++) {
			times.getChildAt(i).findViewById(R.id.time).performClick();
			idle();
			TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
			time.updateTime(8 + 12 * i, 30);
			time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			idle();
		}
		// Tapping the reminder row turns the alert on, which is asserted after saving.
		form.findViewById(R.id.reminder_layout).performClick();
		idle();
		// The second save has a start date, so it stores the slot and finishes the editor.
		form.findViewById(R.id.record).performClick();
		assertTrue(editor.isFinishing());

		SummaryCursor saved = new SummarySelection().id(2).query(MD.resolver());
		saved.moveToFirst();
		assertEquals("Aspirin", saved.getMedicationName());
		assertEquals(Frequency.DAY_2_TIMES, saved.getFrequency());
		assertEquals(start.getTime(), saved.getStartDate());
		assertEquals(5, saved.getDurationValue().intValue());
		assertTrue(saved.getAlert());
		saved.close();
		// One summary_time row is stored for each of the two times.
		assertEquals(2, MD.count(new SummaryTimeSelection().summaryId(2).query(MD.resolver())));
		HistoryCursor history = new HistorySelection().medicationName("Aspirin").query(MD.resolver());
		history.moveToFirst();
		assertEquals("8:30 AM, 8:30 PM", history.getReminderTime());
		history.close();
	}

	@Test
	public void clearEmptiesAMedicationSlot() throws Exception {
		// Slot 3 is filled first, so the editor at position 2 opens titled "Iron".
		MD.medication(3, "Iron", Frequency.DAY_1_TIME, true, 9);
		RecordDetailActivity editor = editor(2, "Iron");
		shadowOf(editor).clickMenuItem(R.id.action_clear);
		// Clearing completes after the menu click returns, so the test waits until the title falls
		// back to the placeholder.
		MD.await(() -> "Medicine 3".equals(editor.getTitle().toString()));

		SummaryCursor slot = new SummarySelection().id(3).query(MD.resolver());
		slot.moveToFirst();
		// A cleared slot has no name, has its alert off, and has its time rows deleted.
		assertNull(slot.getMedicationName());
		assertFalse(slot.getAlert());
		slot.close();
		assertEquals(0, MD.count(new SummaryTimeSelection().summaryId(3).query(MD.resolver())));
	}

	@Test
	public void anAllergyIsSavedAndCleared() throws Exception {
		// Position 12 is the first allergy slot, whose id is 13.
		RecordDetailActivity editor = editor(12, "Allergy 1");
		View form = editor.getWindow().getDecorView();
		type(form, R.id.medicine_name, "Penicillin");
		type(form, R.id.allergy_desc, "Rash");
		form.findViewById(R.id.record).performClick();
		assertTrue(editor.isFinishing());
		// Saving an allergy writes one history row carrying its description.
		assertEquals(1, MD.count(new HistorySelection().allergyDesc("Rash").query(MD.resolver())));

		// Reopened, the slot is titled by the saved name and shows the saved description.
		RecordDetailActivity again = editor(12, "Penicillin");
		assertEquals("Rash", text(again.getWindow().getDecorView(), R.id.allergy_desc));
		shadowOf(again).clickMenuItem(R.id.action_clear);
		MD.await(() -> "Allergy 1".equals(again.getTitle().toString()));
		SummaryCursor slot = new SummarySelection().id(13).query(MD.resolver());
		slot.moveToFirst();
		assertNull(slot.getMedicationName());
		slot.close();
	}

	@Test
	public void historyListsEverySavedVersion() throws Exception {
		// Rows are inserted straight into history. The medication has every field set, while the
		// allergy has only a name and a type.
		MD.resolver().insert(HistoryColumns.CONTENT_URI, new HistoryContentValues().putMedicationName("Iron")
				.putSummaryType(SummaryType.MEDICATION).putFrequency(
						com.welvavo.android.womenhealthdiary.provider.history.Frequency.WEEK_1_TIME)
				.putDuration(com.welvavo.android.womenhealthdiary.provider.history.Duration.DAY_1_TO_30).putDurationValue(5)
				.putReminderTime("9:00 AM").putAlert(true).putDateRecorded(new Date()).values());
		MD.resolver().insert(HistoryColumns.CONTENT_URI, new HistoryContentValues().putMedicationName("Nuts")
				.putSummaryType(SummaryType.ALLERGY).values());
		ListView list = MD.loaded(MD.tab(main, R.id.md_tab_history), 2);

		// The allergy, inserted second, is at position 0. Its missing detail and date show as "-"
		// and "Unknown".
		View allergy = MD.row(list, 0);
		assertEquals("Nuts", text(allergy, android.R.id.text1));
		assertEquals("-", text(allergy, android.R.id.text2));
		assertEquals("Unknown", text(allergy, R.id.date_recorded));
		View medicine = MD.row(list, 1);
		// WEEK_1_TIME is shown as "Once a week", and DAY_1_TO_30 with value 5 as "5 days".
		assertEquals("Once a week", text(medicine, R.id.frequency_value));
		assertEquals("5 days", text(medicine, R.id.duration_value));
		assertEquals("9:00 AM", text(medicine, R.id.med_time));
		assertEquals("Alert on", text(medicine, R.id.alert));
	}

	/**
	 * Only the pages the ViewPager has created are searched. Each page's date label is compared
	 * with the day formatted by Util.dairyFullDate, and null is returned if no page matches.
	 */
	private static EditText page(DayCalendarPageActivity pager, Date day) {
		ViewPager pages = (ViewPager) pager.findViewById(R.id.viewpager);
		for (int i = 0; i < pages.getChildCount(); i++) {
			if (Util.dairyFullDate(day).equals(text(pages.getChildAt(i), R.id.date))) {
				return (EditText) pages.getChildAt(i).findViewById(R.id.notes);
			}
		}
		return null;
	}

	private static void swipe(DayCalendarPageActivity pager, int button) {
		pager.findViewById(button).performClick();
		idle();
		// The idle scroll state is reported by hand so the activity updates its labels and buttons
		// as it would after a real swipe.
		pager.onPageScrollStateChanged(ViewPager.SCROLL_STATE_IDLE);
	}

	@Test
	public void notesAreAddedOpenedByDayAndDeleted() throws Exception {
		// The notes list is taken before the editor opens and is checked again after saving.
		ListView list = MD.tab(main, R.id.md_tab_notes);
		shadowOf(main).clickMenuItem(R.id.action_add);
		// action_add starts DayCalendarPageActivity, which opens on today's page.
		DayCalendarPageActivity pager = DashboardDriver.open(shadowOf(main).getNextStartedActivity());
		idle();
		Calendar today = Calendar.getInstance();
		Util.dateOnly(today);
		// today is the newest page: no next day
		assertEquals(View.INVISIBLE, pager.findViewById(R.id.nextBtn).getVisibility());
		// a drag that settles back on today (no page is selected) stays on today
		pager.onPageScrollStateChanged(ViewPager.SCROLL_STATE_DRAGGING);
		pager.onPageScrollStateChanged(ViewPager.SCROLL_STATE_IDLE);
		assertEquals(View.INVISIBLE, pager.findViewById(R.id.nextBtn).getVisibility());
		// blanks alone are no note
		page(pager, today.getTime()).setText("   ");
		pager.findViewById(R.id.save).performClick();
		idle();
		// Text of blanks only sets the field_is_empty error on the page's field, and no note is
		// stored, since the list later shows just one.
		assertEquals(main.getString(R.string.field_is_empty), page(pager, today.getTime()).getError().toString());
		page(pager, today.getTime()).setText("Took it with food");
		pager.findViewById(R.id.save).performClick();
		idle();

		MD.loaded(list, 1);
		assertEquals("Took it with food", text(MD.row(list, 0), R.id.itemType));
		// Tapping the saved note reopens the pager on that note's day.
		DayCalendarPageActivity again = MD.tap(main, list, 0);
		assertEquals("Took it with food", page(again, today.getTime()).getText().toString());
		// From here today holds yesterday's date, which the prevDate label shows.
		today.add(Calendar.DATE, -1);
		assertEquals(Util.dairyFullDate(today.getTime()), text(again.getWindow().getDecorView(), R.id.prevDate));
		// prev, then next again: the pager settles (the host draws no scroll) and never passes today
		View labels = again.getWindow().getDecorView();
		swipe(again, R.id.prevBtn);
		assertEquals(View.VISIBLE, again.findViewById(R.id.nextBtn).getVisibility());
		// After moving back, the next label names today's date.
		assertEquals(Util.dairyFullDate(new Date()), text(labels, R.id.nextDate));
		swipe(again, R.id.nextBtn);
		assertEquals(View.INVISIBLE, again.findViewById(R.id.nextBtn).getVisibility());
		assertEquals(Util.dairyFullDate(today.getTime()), text(labels, R.id.prevDate));

		// A context-menu delete is simulated. The RoboMenuItem subclass supplies menu info
		// carrying the row id, as a long press would, and the list then empties.
		long id = list.getItemIdAtPosition(0);
		main.onMenuItemSelected(Window.FEATURE_CONTEXT_MENU, new RoboMenuItem(R.id.action_delete) {
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo() {
				return new AdapterView.AdapterContextMenuInfo(null, 0, id);
			}
		});
		MD.loaded(list, 0);
	}

	@Test
	public void settingsClearShareAndPrint() throws Exception {
		MD.tab(main, R.id.md_tab_settings);
		assertEquals("Version 1.0", ((android.widget.TextView) main.findViewById(R.id.versionText)).getText().toString());
		// Seeds a medication slot, an allergy history row and a note, so each clear choice has
		// something to remove.
		MD.medication(1, "Iron", Frequency.DAY_1_TIME, false, 9);
		MD.resolver().insert(HistoryColumns.CONTENT_URI, new HistoryContentValues().putSummaryType(SummaryType.ALLERGY).values());
		MD.resolver().insert(NotesColumns.CONTENT_URI, new NotesContentValues().putNotes("note").values());

		click(R.id.clear);
		// Clear choice 0 empties history but keeps notes; choice 1 then empties notes.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals(0, MD.count(HistoryColumns.CONTENT_URI));
		assertEquals(1, MD.count(NotesColumns.CONTENT_URI));
		click(R.id.clear);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals(0, MD.count(NotesColumns.CONTENT_URI));

		click(R.id.print);
		// Print choice 0 writes pdf/Medication_Summary.pdf under the files directory. It starts a
		// chooser whose wrapped intent shares that file as application/pdf through EXTRA_STREAM.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		idle();
		Intent share = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		Uri pdf = share.getParcelableExtra(Intent.EXTRA_STREAM);
		assertEquals("application/pdf", share.getType());
		assertTrue(new File(main.getFilesDir(), "pdf/Medication_Summary.pdf").length() > 0);
		assertTrue(pdf.toString().endsWith("Medication_Summary.pdf"));

		// an empty history gives no document; the notes do
		click(R.id.print);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertNull(shadowOf(main).getNextStartedActivity());
		// This note has a period set, and print choice 2 writes pdf/Personal_Note.pdf from it.
		MD.resolver().insert(NotesColumns.CONTENT_URI, new NotesContentValues().putPeriod(new Date()).putNotes("note").values());
		click(R.id.print);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		idle();
		assertNotNull(shadowOf(main).getNextStartedActivity());
		assertTrue(new File(main.getFilesDir(), "pdf/Personal_Note.pdf").length() > 0);

		// Review, share and feedback each start a chooser. The intent checked in each case is the
		// one wrapped in EXTRA_INTENT.
		click(R.id.review);
		assertEquals("http://play.google.com/store/apps/details?id=" + main.getPackageName(),
				((Intent) shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT)).getDataString());
		click(R.id.share);
		assertTrue(((Intent) shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT))
				.getStringExtra(Intent.EXTRA_TEXT).endsWith(main.getPackageName()));
		click(R.id.feedback);
		assertEquals("feedback@developer.example", ((Intent) shadowOf(main).getNextStartedActivity()
				.getParcelableExtra(Intent.EXTRA_INTENT)).getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		click(R.id.about);
		// About starts AboutActivity directly, with no chooser.
		assertEquals(AboutActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		// another tab is opened while the document is built: it finishes without the screen
		click(R.id.print);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		main.findViewById(R.id.md_tab_record).performClick();
		// Pending transactions are executed so the tab switch completes before the print work
		// delivers its result.
		main.getSupportFragmentManager().executePendingTransactions();
		idle();
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	private void click(int id) {
		main.findViewById(id).performClick();
		idle();
	}

	@Test
	public void reminderAlarmNotifiesAndIsRescheduledOnBootAndClockChange() throws Exception {
		// An alert turned on at hour 9 makes the scheduler set a reminder alarm.
		MD.medication(1, "Iron", Frequency.DAY_1_TIME, true, 9);
		PendingIntent alarm = MD.scheduled().operation;

		// Sending the PendingIntent delivers it to AlarmReceiver. The notification is then fetched
		// by the id it is posted under.
		alarm.send();
		idle();
		NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification reminder = shadowOf(nm).getNotification(1069);
		assertEquals("It is time to take your medicine.", shadowOf(reminder).getContentText().toString());
		// The notification's tap opens SplashScreenActivity, which goes on to MainActivity.
		Intent tap = shadowOf(reminder.contentIntent).getSavedIntent();
		SplashScreenActivity splash = DashboardDriver.open(tap);
		assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		// After the alarm fires, another one is pending.
		assertNotNull(MD.scheduled());

		// The alarm is cancelled before each broadcast, so a pending alarm afterwards must come
		// from that broadcast's rescheduling. The action is the assertion's message, so a failure
		// names it.
		for (String action : new String[] {Intent.ACTION_BOOT_COMPLETED, Intent.ACTION_TIME_CHANGED, Intent.ACTION_TIMEZONE_CHANGED}) {
			AlarmSchedulerService.cancelAlarm(main);
			main.sendBroadcast(new Intent(action));
			idle();
			assertNotNull(action, MD.scheduled());
		}
	}
}
