/*
 * Exercises the pregnancy calculator through its screens, entering it the way a push message does.
 * A receive intent is handled by the push service, its notification is read, and the
 * notification's tap intent starts the tabbed host. From there the tests pick dates in real
 * date-picker dialogs, read result text, and move between tabs and pages. They also check what
 * reached preferences and the notes database. Expected dates are built with
 * MenstrualDiaryJobsTest.day, so they are offsets from whatever day the suite runs.
 */
package com.welvavo.android.womenhealthdiary.mpc;

import static com.welvavo.android.womenhealthdiary.mmd.MenstrualDiaryJobsTest.day;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.welvavo.android.womenhealthdiary.R;
import com.welvavo.android.womenhealthdiary.mmd.Ui;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.DateFormat;
import java.util.Calendar;

/** The pregnancy calculator, opened as its push notification opens it. */
@RunWith(RobolectricTestRunner.class)
public class PregnancyCalculatorJobsTest {

	@Before
	public void setUp() {
		Ui.setUp();
	}

	/** Delivers a GCM receive intent with these extras to the calculator's push service and taps its notification. */
	static MyPregnancyCalculatorActivity openFromPush(String... extras) {
		// Extras come as alternating key and value pairs, so an odd count throws on the missing
		// value.
		Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE");
		for (int i = 0; i < extras.length; i += 2)
			push.putExtra(extras[i], extras[i + 1]);
		// onHandleIntent is called directly on the created service rather than through a start
		// request.
		Robolectric.buildService(AgmoPushReceiver.class, push).create().get().onHandleIntent(push);
		Ui.idle();
		// The push notification is posted under id 0, with the Title extra as its text.
		Notification n = shadowOf((NotificationManager) Ui.app().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
		assertEquals(push.getStringExtra("Title"), shadowOf(n).getContentText().toString());
		return Ui.start(shadowOf(n.contentIntent).getSavedIntent(), MyPregnancyCalculatorActivity.class);
	}

	static HomeActivity home() {
		return (HomeActivity) Ui.screen(openFromPush("Title", "Hello"));
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static String text(Activity screen, int id) {
		return text(screen.getWindow().getDecorView(), id);
	}

	/**
	 * Clicking the button opens a date picker; the date is set and the positive button pressed, as
	 * a user would confirm it.
	 */
	static void pickDate(Activity screen, int button, Calendar date) {
		Ui.click(screen, button);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
		picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
		Ui.idle();
	}

	@Test
	public void pushMessageShowsItsAlert() {
		// Action type 0 shows the content as the alert's message, under the calculator's name as
		// title.
		MyPregnancyCalculatorActivity host = openFromPush("Title", "Week 12", "AgmoActionType", "0", "AgmoActionContent", "Drink water");
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Drink water", shadowOf(alert).getMessage().toString());
		assertEquals(host.getString(R.string.my_pregnancy_calculator), shadowOf(alert).getTitle().toString());

		// A later push reaching the running host goes through onNewIntent. With action type 1 the
		// Title becomes the message and the content is the link to open.
		host.onNewIntent(new Intent().putExtra("Title", "Tips").putExtra("AgmoActionType", "1").putExtra("AgmoActionContent", "http://example.com/tips"));
		Ui.idle();
		assertEquals("Tips", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		Ui.press(AlertDialog.BUTTON_NEGATIVE); // labelled OK: opens the link
		// The negative button started a view intent whose data is the pushed content.
		Intent view = shadowOf(host).getNextStartedActivity();
		assertEquals("http://example.com/tips", view.getDataString());

		// Action type 2 shows no new alert, so the latest alert is still the same object.
		AlertDialog last = ShadowAlertDialog.getLatestAlertDialog();
		host.onNewIntent(new Intent().putExtra("Title", "Screen").putExtra("AgmoActionType", "2"));
		assertSame(last, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void datesFromTheLastPeriodAndCycleLength() {
		HomeActivity home = home();
		// A last-period date in the future is refused with a toast.
		pickDate(home, R.id.homeBtnSelectDate, day(3));
		assertEquals(home.getString(R.string.mpc_select_date_past), ShadowToast.getTextOfLatestToast());
		Calendar lmp = day(-70);
		pickDate(home, R.id.homeBtnSelectDate, lmp);
		assertEquals(DateFormat.getDateInstance(DateFormat.FULL).format(lmp.getTime()), text(home, R.id.homeBtnSelectDate));

		Ui.click(home, R.id.homeBtnSelectDays);
		android.widget.Adapter cycles = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getAdapter();
		// The cycle list offers 21 to 40 days, so item 7 is 21 + 7 = 28.
		assertEquals(20, cycles.getCount());
		assertEquals("21", cycles.getItem(0));
		assertEquals("40", cycles.getItem(19));
		Ui.pickItem(7);
		assertEquals("28" + home.getString(R.string.mpc_days), text(home, R.id.homeBtnSelectDays));

		Ui.clickText(home, "Calculate");
		assertEquals(View.VISIBLE, home.findViewById(R.id.homeResult_ref).getVisibility());
		// From a start 70 days ago with a 28-day cycle: 70 days elapsed is 10 weeks and 280 - 70 =
		// 210 days remain. Conception falls on day -70 + 14 = -56 and the due date on -70 + 280 =
		// 210. Full term runs from -70 + 259 = 189 to -70 + 287 = 217.
		assertEquals("10 weeks, 0 days", text(home, R.id.resultTimeElapsed));
		assertEquals(home.getString(R.string.mpc_trimester1), text(home, R.id.resultCurrTerm));
		assertEquals("30 weeks and 0 days to go", text(home, R.id.resultTimeRemain));
		assertEquals(HomeActivity.getDateString(day(-56)), text(home, R.id.resultConceptionDate));
		assertEquals(HomeActivity.getDateString(day(210)), text(home, R.id.resultDueDate));
		assertEquals(HomeActivity.getDateString(day(189)) + " - " + HomeActivity.getDateString(day(217)), text(home, R.id.resultFullTermDate));
	}

	@Test
	public void datesFromAKnownDueDate() {
		HomeActivity home = home();
		Ui.clickText(home, "I know my due date");
		assertEquals(View.VISIBLE, home.findViewById(R.id.homeduedate_ref).getVisibility());
		// A due date already past is refused with a toast.
		pickDate(home, R.id.homeBtnSelectDueDate, day(-1));
		assertEquals(home.getString(R.string.mpc_select_date_future), ShadowToast.getTextOfLatestToast());
		pickDate(home, R.id.homeBtnSelectDueDate, day(100));
		// The search is limited to the due-date panel, so its own Calculate button is the one
		// clicked.
		Ui.click(Ui.find(home.findViewById(R.id.homeduedate_ref), Button.class, "Calculate"));
		// With the due date 100 days away, 100 days is 14 weeks 2 days to go. The elapsed time is
		// 280 - 100 = 180 days, 25 weeks 5 days, which falls in the second trimester.
		assertEquals(HomeActivity.getDateString(day(100)), text(home, R.id.resultDueDate));
		assertEquals("14 weeks and 2 days to go", text(home, R.id.resultTimeRemain));
		assertEquals("25 weeks, 5 days", text(home, R.id.resultTimeElapsed));
		assertEquals(home.getString(R.string.mpc_trimester2), text(home, R.id.resultCurrTerm));
	}

	@Test
	public void startOverForgetsTheDates() {
		HomeActivity home = home();
		Ui.clickText(home, "I know my due date");
		pickDate(home, R.id.homeBtnSelectDueDate, day(100));
		Ui.click(Ui.find(home.findViewById(R.id.homeduedate_ref), Button.class, "Calculate"));
		Ui.clickText(home, "Start over");
		// Confirming stores -1 as the last-period date and brings back the entry panel.
		Ui.confirm();
		assertEquals(View.VISIBLE, home.findViewById(R.id.homeNormal_ref).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.homeResult_ref).getVisibility());
		assertEquals(-1, PreferenceManager.getDefaultSharedPreferences(home).getLong("menstrual_date", 0));
	}

	/** The day page's page for today, after the pager has laid out its pages. */
	static View todayPage(Activity page) {
		// The pager is measured and laid out at 480 by 800 so that its child pages exist to
		// search.
		ViewPager pager = (ViewPager) page.findViewById(R.id.viewpager);
		pager.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		pager.layout(0, 0, 480, 800);
		// Pages are told apart by the date text each one shows, and the method returns null if
		// none matches today.
		String today = HomeActivity.getNameDateString(Calendar.getInstance());
		for (int i = 0; i < pager.getChildCount(); i++)
			if (today.equals(text(pager.getChildAt(i), R.id.date)))
				return pager.getChildAt(i);
		return null;
	}

	@Test
	public void notesAreAddedOpenedAndDeleted() {
		MyPregnancyCalculatorActivity host = openFromPush("Title", "Hello");
		Activity notes = Ui.tab(host, 1);
		// Add opens the day page inside the notes host.
		Ui.clickText(notes, "Add");
		Activity page = Ui.screen(host);
		assertTrue(page instanceof DayCalendarPageActivity);
		View today = todayPage(page);
		((EditText) today.findViewById(R.id.notes)).setText("First scan booked");
		// Saving writes the note typed into today's page. Back then returns to the list, which now
		// shows the note.
		Ui.click(today.findViewById(R.id.saveBtn));
		Ui.clickText(page, page.getString(R.string.notes_back));

		notes = Ui.screen(host);
		ListView list = (ListView) notes.findViewById(R.id.listView);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("First scan booked", text(Ui.row(list, 0), R.id.itemType));
		// Tapping the row opens the day page again, with the saved note filled in.
		Ui.tapRow(list, 0);
		assertEquals("First scan booked", ((EditText) todayPage(Ui.screen(host)).findViewById(R.id.notes)).getText().toString());
		Ui.clickText(Ui.screen(host), page.getString(R.string.notes_back));

		notes = Ui.screen(host);
		list = (ListView) notes.findViewById(R.id.listView);
		// consumed, so the list does not also open the note's day page on release
		assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, Ui.row(list, 0), 0, 0));
		// Confirming removes the note. The host stays on the notes list, the row disappears and a
		// toast reports the removal.
		Ui.confirm();
		assertSame(notes, Ui.screen(host));
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(notes.getString(R.string.mpc_note_removed), ShadowToast.getTextOfLatestToast());
	}

	static String url(Activity page) {
		return shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
	}

	@Test
	public void aboutAndSubjectNotesPages() {
		MyPregnancyCalculatorActivity host = openFromPush("Title", "Hello");
		Ui.clickText(Ui.tab(host, 2), "About");
		assertEquals("file:///android_asset/en/mpc_about.htm", url(Ui.screen(host)));
		Ui.clickText(Ui.screen(host), "Back");
		assertTrue(Ui.screen(host) instanceof AboutActivity);
		Ui.clickText(Ui.screen(host), "Subject notes");
		assertEquals("file:///android_asset/en/mpc_subjectnotes.htm", url(Ui.screen(host)));
	}

	@Test
	public void settingsShowTheDisclaimerAndClearTheNotes() {
		// A note is stored before the host opens, so that clearing has something to remove.
		DatabaseHelper db = new DatabaseHelper(Ui.app());
		db.insertNote("Kicks felt", day(-1));
		db.close();
		MyPregnancyCalculatorActivity host = openFromPush("Title", "Hello");
		// Tab 3 is settings. Disclaimer opens an asset page, and Back returns to the settings
		// screen.
		Ui.clickText(Ui.tab(host, 3), "Disclaimer");
		assertEquals("file:///android_asset/en/mpc_disclaimer.htm", url(Ui.screen(host)));
		Ui.clickText(Ui.screen(host), "Back");
		Activity settings = Ui.screen(host);
		assertTrue(settings instanceof SettingsActivity);

		Ui.clickText(settings, "Clear notes");
		Ui.confirm();
		db = new DatabaseHelper(Ui.app());
		android.database.Cursor c = db.getNotes();
		// The count is taken before the cursor and then the database are closed.
		assertEquals(0, c.getCount());
		c.close();
		db.close();
	}
}
