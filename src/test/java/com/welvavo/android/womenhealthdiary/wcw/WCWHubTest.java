/*
 * Tests the wcw hub and the screens it reaches, always opening the hub from the calorie-intake
 * reminder. openHubFromNotification fires the alarm broadcast, reads the posted notification, and
 * builds the hub from that notification's saved intent, storing it in the hub field. press clicks
 * a hub label, checks which activity was requested and builds it from that intent. tap sends real
 * touch events, so overlapping views decide which one takes the tap. setUp calls WcwTests.reset,
 * which makes AsyncTasks run inline and clears the database helper singletons.
 */
package com.welvavo.android.womenhealthdiary.wcw;

import static com.welvavo.android.womenhealthdiary.wcw.WcwTests.idle;
import static com.welvavo.android.womenhealthdiary.wcw.WcwTests.text;
import static com.welvavo.android.womenhealthdiary.wcw.WcwTests.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;
import com.welvavo.android.womenhealthdiary.R;
import com.welvavo.android.womenhealthdiary.wcw.bmi.DatabaseHelper;
import com.welvavo.android.womenhealthdiary.wcw.note.DayCalendarPageActivity;
import com.welvavo.android.womenhealthdiary.wcw.note.PersonalNotesActivity;
import com.welvavo.android.womenhealthdiary.wcw.promote.PromoteActivity;
import com.welvavo.android.womenhealthdiary.wcw.settings.SettingsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Calendar;

/** The wcw hub, opened from a wcw reminder notification, and its screens. */
@RunWith(RobolectricTestRunner.class)
public class WCWHubTest {
	/**
	 * The application context is the one the code under test also uses, so broadcasts, alarms,
	 * notifications and database helpers all act on the same Robolectric application.
	 */
	private final Context ctx = RuntimeEnvironment.getApplication();
	/**
	 * Set by openHubFromNotification; a test must open the hub before it calls press(hub, …).
	 */
	private WCWMainActivity hub;

	@Before
	public void setUp() throws Exception {
		WcwTests.reset();
	}

	/** The intake reminder fires; tapping its notification opens the hub. */
	private void openHubFromNotification() {
		// The requestCode extra tells the receiver which reminder to post; here it is the
		// calorie-intake one.
		Intent alarm = new Intent(ctx, AlarmReceiver.class).putExtra("requestCode", AlarmUtil.CAL_INTAKE_ALARMS_CODE);
		ctx.sendBroadcast(alarm);
		idle();
		// Reads notification id 3 and checks that its text is the intake prompt.
		Notification n = shadowOf((NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(3);
		assertEquals(ctx.getString(R.string.wcw_record_your_calorie_intake), shadowOf(n).getContentText().toString());
		// getSavedIntent returns the intent wrapped in the notification's PendingIntent, so
		// building from it opens the hub the way a tap on the notification would.
		Intent tap = shadowOf(n.contentIntent).getSavedIntent();
		hub = Robolectric.buildActivity(WCWMainActivity.class, tap).setup().get();
		idle();
	}

	/** Clicks the hub button with this label and starts the screen it asks for. */
	private <T extends Activity> ActivityController<T> press(Activity from, int label, Class<T> type) {
		// withText searches the decor view depth-first for the first TextView with exactly this
		// label. A null result would make the click throw.
		withText(from.getWindow().getDecorView(), ctx.getString(label)).performClick();
		idle();
		Intent next = shadowOf(from).getNextStartedActivity();
		// Fails before building anything if the label started a different screen than expected.
		assertEquals(type.getName(), next.getComponent().getClassName());
		// setup takes the activity through create, start and resume. The returned controller can
		// later pause, stop or destroy it.
		ActivityController<T> c = Robolectric.buildActivity(type, next).setup();
		idle();
		return c;
	}

	/** Scrolls to the view and taps where it shows: whatever is on top there takes the tap. */
	private static void tap(Activity screen, View where) {
		where.requestRectangleOnScreen(new android.graphics.Rect(0, 0, where.getWidth(), where.getHeight()), true);
		// requestRectangleOnScreen asks scrolling parents to bring the view into the window. Only
		// then do its window coordinates point to where it actually shows.
		int[] at = new int[2];
		where.getLocationInWindow(at);
		// This is the centre of the view in window coordinates. For example, a 200×100 view at (0,
		// 400) is tapped at (100, 450).
		float x = at[0] + where.getWidth() / 2f, y = at[1] + where.getHeight() / 2f;
		// DOWN then UP at one point is a plain tap. Dispatching it through the decor view lets
		// hit-testing choose the topmost view at that point, which performClick on the view itself
		// would skip.
		for (int action : new int[] { android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP })
			screen.getWindow().getDecorView().dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, action, x, y, 0));
		idle();
	}

	/**
	 * Returns the top edge of the view in window coordinates, used to compare vertical placement.
	 */
	private static int top(View v) {
		int[] at = new int[2];
		v.getLocationInWindow(at);
		return at[1];
	}

	/**
	 * Clicks the positive button of the newest AlertDialog, then idles so the work its handler
	 * posted also runs.
	 */
	private static void clickPositive() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	@Test
	public void notificationOpensHubWhichArmsAlarmsAndOpensEachScreen() {
		openHubFromNotification();
		// the intake reminder is on by default: the hub arms it for 09:00
		AlarmManager am = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
		Calendar at = Calendar.getInstance();
		// getNextScheduledAlarm returns the earliest scheduled alarm. Its trigger time is loaded
		// into a Calendar to read the hour.
		at.setTimeInMillis(shadowOf(am).getNextScheduledAlarm().triggerAtTime);
		assertEquals(9, at.get(Calendar.HOUR_OF_DAY));

		// labels and screens pair by index, so tapping label i must start the wcw class at index
		// i.
		int[] labels = { R.string.weight_bmi_calculator, R.string.wcw_daily_calorie_requirement_calculator,
				R.string.wcw_daily_calorie_intake_expenditure_tracker, R.string.personal_notes,
				R.string.mpc_subject_note, R.string.about, R.string.wcw_promote_health, R.string.settings };
		String[] screens = { "bmi.BMIActivity", "calorierequirement.CalRequirementActivity",
				"calorieIE.CalIEActivity", "note.PersonalNotesActivity", "notes.BMINoteActivity",
				"about.BMIAboutActivity", "promote.PromoteActivity", "settings.SettingsActivity" };
		for (int i = 0; i < labels.length; i++) {
			// Uses tap rather than performClick, so the touch goes to whatever view is on top of
			// the label.
			tap(hub, withText(hub.getWindow().getDecorView(), ctx.getString(labels[i])));
			assertEquals("com.welvavo.android.womenhealthdiary.wcw." + screens[i],
					shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void aboutAndNotesPagesFollowTheDashboardSelector() throws Exception {
		// Dashboard cell indexes 0, 1 and 2 map to these keys in the asset file names.
		String[] pages = { "bmi", "calReq", "calIE" };
		// before any cell is tapped: the BMI pages
		openHubFromNotification();
		// No dashboard cell has been tapped yet, so the about screen loads the BMI page.
		WebView first = (WebView) press(hub, R.string.about, com.welvavo.android.womenhealthdiary.wcw.about.BMIAboutActivity.class)
				.get().findViewById(R.id.webview);
		assertEquals("file:///android_asset/en/wcw_about_bmi.htm", shadowOf(first).getLastLoadedUrl());
		for (int cell = 0; cell < 3; cell++) {
			// Each pass taps one dashboard cell and then reopens the hub, so the about and notes
			// screens load the page for that cell.
			WcwTests.tapDashboardCell(cell);
			openHubFromNotification();
			WebView about = (WebView) press(hub, R.string.about, com.welvavo.android.womenhealthdiary.wcw.about.BMIAboutActivity.class)
					.get().findViewById(R.id.webview);
			assertEquals("file:///android_asset/en/wcw_about_" + pages[cell] + ".htm", shadowOf(about).getLastLoadedUrl());
			WebView notes = (WebView) press(hub, R.string.mpc_subject_note, com.welvavo.android.womenhealthdiary.wcw.notes.BMINoteActivity.class)
					.get().findViewById(R.id.webview);
			assertEquals("file:///android_asset/en/wcw_notes_" + pages[cell] + ".htm", shadowOf(notes).getLastLoadedUrl());
			// Opening an asset throws IOException if the file is absent. These lines check that
			// the loaded URLs name files that exist; close releases each stream.
			ctx.getAssets().open("en/wcw_about_" + pages[cell] + ".htm").close();
			ctx.getAssets().open("en/wcw_notes_" + pages[cell] + ".htm").close();
		}
	}

	@Test
	public void personalNotesAddEditPageAndDelete() {
		openHubFromNotification();
		ActivityController<PersonalNotesActivity> notes = press(hub, R.string.personal_notes, PersonalNotesActivity.class);
		ListView list = (ListView) notes.get().findViewById(R.id.listView);
		// No notes are stored yet, so the list starts empty.
		assertEquals(0, list.getAdapter().getCount());

		// The add menu item starts the day pager, and the test builds a DayCalendarPageActivity
		// from that intent.
		shadowOf(notes.get()).clickMenuItem(R.id.action_add);
		Intent add = shadowOf(notes.get()).getNextStartedActivity();
		ActivityController<DayCalendarPageActivity> day = Robolectric.buildActivity(DayCalendarPageActivity.class, add).setup();
		idle();
		DayCalendarPageActivity pager = day.get();
		View pagerView = pager.getWindow().getDecorView();
		ViewPager vp = (ViewPager) pager.findViewById(R.id.viewpager);
		// Both sides format dates with TimeUtil.getDateString, so the string comparison does not
		// depend on the date format.
		String today = TimeUtil.getDateString(Calendar.getInstance().getTime());
		// today sits on the right page: no later day
		assertEquals(2, vp.getCurrentItem());
		assertEquals(today, text(pagerView, R.id.nowText));
		assertEquals(View.INVISIBLE, pager.findViewById(R.id.nextBtn).getVisibility());
		View page = null;
		// Keeps the last child whose date label matches today. If none matches, page stays null
		// and the setText below throws.
		for (int i = 0; i < vp.getChildCount(); i++) {
			page = today.equals(text(vp.getChildAt(i), R.id.date)) ? vp.getChildAt(i) : page;
		}
		((EditText) page.findViewById(R.id.notes)).setText("walked 5 km");
		page.findViewById(R.id.saveBtn).performClick();
		idle();

		// a day back, then forward again: never past today
		pager.findViewById(R.id.prevBtn).performClick();
		// prevBtn starts a smooth scroll, so settle must run before the date label reflects the
		// new day.
		settle(vp);
		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DAY_OF_YEAR, -1);
		assertEquals(TimeUtil.getDateString(yesterday.getTime()), text(pagerView, R.id.nowText));
		pager.findViewById(R.id.nextBtn).performClick();
		settle(vp);
		assertEquals(today, text(pagerView, R.id.nowText));
		assertEquals("", text(pagerView, R.id.nextText));

		// The list is paused and resumed, as when returning from the pager; after that it holds
		// the saved note.
		notes.pause().resume();
		idle();
		assertEquals(1, list.getAdapter().getCount());
		// getView builds the row straight from the adapter, so the check does not depend on the
		// ListView having laid out children.
		View row = list.getAdapter().getView(0, null, list);
		assertEquals(today, text(row, R.id.itemDate));
		assertEquals("walked 5 km", text(row, R.id.itemType));

		// In this list a long click leads straight to a confirmation dialog. Confirming removes
		// the note and shows the removed toast.
		list.getOnItemLongClickListener().onItemLongClick(list, row, 0, 0);
		idle();
		clickPositive();
		assertEquals(ctx.getString(R.string.mpc_note_removed), ShadowToast.getTextOfLatestToast());
		assertEquals(0, list.getAdapter().getCount());
	}

	/** Lets a smooth page change run to its end. */
	private static void settle(ViewPager vp) {
		// The loop stops once scrollX reaches currentItem × width, the resting offset of the
		// current page; item 1 on a 480 px pager rests at 480. The cap of 100 steps limits the
		// wait to 2 s of looper time.
		for (int i = 0; i < 100 && vp.getScrollX() != vp.getCurrentItem() * vp.getWidth(); i++) {
			shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			vp.computeScroll();
		}
		// The final idle runs whatever the page change posted to the main looper.
		idle();
	}

	@Test
	public void settingsPrintsBmiHistoryAsPdf() throws Exception {
		DatabaseHelper db = new DatabaseHelper(ctx);
		Calendar day = Calendar.getInstance();
		// Two records at 65 in are written directly: today at 150 lb and a week earlier at 100 lb.
		// The helper is closed before the hub opens.
		db.insertBMI(day, 65, 150);
		day.add(Calendar.DAY_OF_YEAR, -7);
		db.insertBMI(day, 65, 100);
		db.close();
		openHubFromNotification();
		SettingsActivity settings = press(hub, R.string.settings, SettingsActivity.class).get();

		settings.findViewById(R.id.printHistory).performClick();
		idle();
		// Item 0 of the history choice prints the BMI history; the empty-history test uses item 2
		// for intake records.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		idle();
		Intent print = shadowOf(settings).getNextStartedActivity();
		// The print screen is reached by an intent with this action, whose data is the PDF file.
		assertEquals("org.androidprinting.intent.action.PRINT", print.getAction());
		Uri pdf = print.getData();
		assertTrue(pdf.getPath().endsWith("/.WCWCache/BMIHistory.pdf"));
		// iText reads the PDF from its path. Page 1 must contain each record's BMI, category and
		// adjustment in both kg and lb.
		PdfReader reader = new PdfReader(pdf.getPath());
		String content = PdfTextExtractor.getTextFromPage(reader, 1);
		reader.close();
		// 150 lb at 65 in gives 703 × 150 / 4225 ≈ 24.96, printed as 25.0; 100 lb gives about
		// 16.64, printed as 16.6.
		for (String value : new String[] { "25.0", ctx.getString(R.string.wcw_overweight), "Loss 0.27 kg", "Loss 0.60 lb",
				"16.6", ctx.getString(R.string.wcw_underweight), "Gain 5.18 kg", "Gain 11.42 lb" }) {
			assertTrue(value + " in " + content, content.contains(value));
		}

		// Notes use the note package's DatabaseHelper, not the BMI helper imported above.
		com.welvavo.android.womenhealthdiary.wcw.note.DatabaseHelper notes = new com.welvavo.android.womenhealthdiary.wcw.note.DatabaseHelper(ctx);
		notes.insertNote("swam 1 km", Calendar.getInstance());
		notes.close();
		// The notes button builds its PDF directly, with no choice dialog.
		settings.findViewById(R.id.printNotes).performClick();
		idle();
		reader = new PdfReader(shadowOf(settings).getNextStartedActivity().getData().getPath());
		assertTrue(PdfTextExtractor.getTextFromPage(reader, 1).contains("swam 1 km"));
		reader.close();

		// the screen is left while the document is built: it finishes without the screen
		ActivityController<SettingsActivity> left = press(hub, R.string.settings, SettingsActivity.class);
		left.get().findViewById(R.id.printNotes).performClick();
		// The activity is destroyed before the looper idles, so work queued by the click runs
		// after the screen is gone. Nothing is asserted; the test fails only if that work throws.
		left.pause().stop().destroy();
		idle();
	}

	@Test
	public void settingsLinksAndEmptyHistories() {
		openHubFromNotification();
		SettingsActivity settings = press(hub, R.string.settings, SettingsActivity.class).get();
		settings.findViewById(R.id.printNotes).performClick();
		// With no notes stored, printNotes shows a toast and starts nothing.
		assertEquals(ctx.getString(R.string.mpc_your_personal_notes_is_empty), ShadowToast.getTextOfLatestToast());
		settings.findViewById(R.id.printHistory).performClick();
		idle();
		// Item 2 chooses the intake history, which is empty here and also ends in a toast.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		assertEquals(ctx.getString(R.string.wcw_your_intake_records_is_empty), ShadowToast.getTextOfLatestToast());

		settings.findViewById(R.id.feedback).performClick();
		// Feedback starts a chooser whose EXTRA_INTENT is a mailto intent; the test reads that
		// intent's data string.
		Intent mail = shadowOf(settings).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("mailto:feedback@mail.example", mail.getDataString());
		settings.findViewById(R.id.review).performClick();
		// The review link is built from this app's own package name.
		assertEquals("https://play.google.com/store/apps/details?id=" + ctx.getPackageName(),
				shadowOf(settings).getNextStartedActivity().getDataString());
		settings.findViewById(R.id.link).performClick();
		assertEquals("http://www.publisher.example/", shadowOf(settings).getNextStartedActivity().getDataString());
	}

	@Test
	public void promoteSharesTheAppTextThroughTheFilteredApps() {
		openHubFromNotification();
		PromoteActivity promote = press(hub, R.string.wcw_promote_health, PromoteActivity.class).get();
		// the share buttons sit below the bar and cover the hub's buttons: a tap there starts nothing
		View bar = promote.findViewById(R.id.action_bar);
		// The share buttons start at or below the bottom edge of the action bar.
		assertTrue(top(promote.findViewById(R.id.sms)) >= top(bar) + bar.getHeight());
		// withText finds a Settings label inside the promote screen's own view tree. The tap at
		// its position lands on the share buttons drawn over it, so no activity starts.
		tap(promote, withText(promote.getWindow().getDecorView(), ctx.getString(R.string.settings)));
		assertEquals(null, shadowOf(promote).getNextStartedActivity());
		// The shared text is the download message with this app's store link filled in.
		String text = ctx.getString(R.string.wcw_download_weight_calorie_watch_at_s,
				"https://play.google.com/store/apps/details?id=" + ctx.getPackageName());

		// no SMS app: the plain share chooser
		promote.findViewById(R.id.sms).performClick();
		// With no matching app installed, the button starts a chooser whose wrapped intent has no
		// component, so the choice is left to the user.
		Intent share = shadowOf(promote).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(text, share.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals(null, share.getComponent());

		ResolveInfo mms = new ResolveInfo();
		mms.activityInfo = new ActivityInfo();
		mms.activityInfo.packageName = "com.android.mms";
		mms.activityInfo.name = "com.android.mms.Compose";
		// Registering an activity for ACTION_SEND with text/plain gives the SMS button a match.
		// The wrapped intent then names that activity directly.
		shadowOf(ctx.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), mms);
		promote.findViewById(R.id.sms).performClick();
		share = shadowOf(promote).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("com.android.mms.Compose", share.getComponent().getClassName());
		assertEquals(text, share.getStringExtra(Intent.EXTRA_TEXT));
		// the twitter filter matches nothing installed
		promote.findViewById(R.id.twitter).performClick();
		assertEquals(null, ((Intent) shadowOf(promote).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT)).getComponent());
	}

	@Test
	public void splashShowsPushedMessageThenOpensHub() {
		// The "Text" extra carries the message that the splash shows in its dialog.
		Intent push = new Intent(ctx, SplashScreenActivity.class).putExtra("Text", "New tips inside");
		SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class, push).setup().get();
		idle();
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("New tips inside", shadowOf(alert).getMessage().toString());
		// Four seconds of looper time pass with nothing started, so the splash waits on the dialog
		// and not on a timer.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertEquals(null, shadowOf(splash).getNextStartedActivity());
		clickPositive();
		// Confirming the dialog starts the hub and finishes the splash.
		assertEquals(WCWMainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}
}
