/*
 * Shared helpers for Robolectric tests of the medication diary. reset clears process-wide static
 * state so that a later resolver call builds a new database helper. medication and count write and
 * read rows through the application's content resolver. open, tab, row and tap drive the screens
 * from the dashboard into MainActivity. idle drains the main looper after each action, and await
 * polls because loader results arrive from other threads. scheduled runs queued
 * AlarmSchedulerService intents on the test thread and then looks for the alarm aimed at
 * AlarmReceiver. Tests call reset before open.
 */
package com.welvavo.android.womenhealthdiary.md;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.welvavo.android.womenhealthdiary.DashboardActivity2;
import com.welvavo.android.womenhealthdiary.DashboardDriver;
import com.welvavo.android.womenhealthdiary.PasscodeDialog;
import com.welvavo.android.womenhealthdiary.R;
import com.welvavo.android.womenhealthdiary.md.receiver.AlarmReceiver;
import com.welvavo.android.womenhealthdiary.md.service.AlarmSchedulerService;
import com.welvavo.android.womenhealthdiary.md.util.Util;
import com.welvavo.android.womenhealthdiary.provider.DbHelper;
import com.welvavo.android.womenhealthdiary.provider.summary.AdministrationRoute;
import com.welvavo.android.womenhealthdiary.provider.summary.Duration;
import com.welvavo.android.womenhealthdiary.provider.summary.Frequency;
import com.welvavo.android.womenhealthdiary.provider.summary.SummaryContentValues;
import com.welvavo.android.womenhealthdiary.provider.summary.SummarySelection;
import com.welvavo.android.womenhealthdiary.provider.summarytime.SummaryTimeColumns;
import com.welvavo.android.womenhealthdiary.provider.summarytime.SummaryTimeContentValues;

import butterknife.internal.DebouncingOnClickListener;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.Calendar;
import java.util.function.BooleanSupplier;

/** Drives the medication diary as a user would: dashboard cell 7, section tabs, lists, editors. */
class MD {

	/** DbHelper keeps one helper per process: a test starts on a fresh database of its own. */
	static void reset() throws Exception {
		// The field is private and static, so it is opened by reflection and set with a null
		// target. Dropping it makes the next resolver call create a new helper.
		java.lang.reflect.Field f = DbHelper.class.getDeclaredField("sInstance");
		f.setAccessible(true);
		f.set(null, null);
		// ButterKnife's clicks wait for a post that a finished test may never run
		f = DebouncingOnClickListener.class.getDeclaredField("enabled");
		f.setAccessible(true);
		// Forcing enabled back to true lets the next test's first click through without waiting
		// for the re-enabling post.
		f.set(null, true);
		DashboardDriver.inlineAsyncTasks();
		PasscodeDialog.getInstance();
	}

	/** Fills a medication slot as its editor would, with one reminder at hour:00. */
	static void medication(long id, String name, Frequency frequency, boolean alert, int hour) {
		// The start date is set one day back and passed through Util.dateOnly, so the medication
		// has already begun on the test's today.
		Calendar start = Calendar.getInstance();
		start.add(Calendar.DATE, -1);
		Util.dateOnly(start);
		// This updates the existing seeded row with this id and inserts nothing. The id must
		// therefore be one of the sixteen slots already present.
		SummaryContentValues values = new SummaryContentValues().putMedicationName(name).putFrequency(frequency)
				.putRoute(AdministrationRoute.ORALLY).putStartDate(start.getTime()).putAlert(alert)
				.putDuration(Duration.DAY_1_TO_30).putDurationValue(10);
		values.update(resolver(), new SummarySelection().id(id));
		// The reminder reuses the start day, so hour 9 gives a reminder at 9:00 on the day before
		// the test runs.
		start.set(Calendar.HOUR_OF_DAY, hour);
		resolver().insert(SummaryTimeColumns.CONTENT_URI,
				new SummaryTimeContentValues().putSummaryId(id).putReminderTime(start.getTime()).values());
	}

	/** Runs the scheduler services started so far, then gives the pending reminder alarm, if any. */
	static ScheduledAlarm scheduled() {
		Application app = RuntimeEnvironment.getApplication();
		// getNextStartedService removes each intent as it returns it. A later call therefore only
		// handles services started since this one, and intents for other services are discarded.
		for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
			if (AlarmSchedulerService.class.getName().equals(started.getComponent().getClassName())) {
				// handleIntent runs the service's work on this thread, so its alarms are set
				// before the search below.
				Robolectric.buildIntentService(AlarmSchedulerService.class, started).create().handleIntent();
			}
		}
		// Alarms set for other receivers are skipped. The first alarm whose saved intent targets
		// AlarmReceiver is returned.
		for (ScheduledAlarm alarm : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
			if (AlarmReceiver.class.getName().equals(shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName())) {
				return alarm;
			}
		}
		// Null means no reminder alarm is pending; callers assert against this.
		return null;
	}

	static int count(Uri uri) {
		return count(resolver().query(uri, null, null, null, null));
	}

	/**
	 * The cursor is closed here, so callers can pass a query straight in.
	 */
	static int count(Cursor cursor) {
		int count = cursor.getCount();
		cursor.close();
		return count;
	}

	static ContentResolver resolver() {
		return RuntimeEnvironment.getApplication().getContentResolver();
	}

	/**
	 * Index 6 is the seventh cell. The assertion fails at once if the tap starts some other
	 * screen.
	 */
	static MainActivity open() throws Exception {
		DashboardActivity2 dashboard = DashboardDriver.start();
		Intent intent = DashboardDriver.tapCell(dashboard, 6);
		assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
		MainActivity main = DashboardDriver.open(intent);
		// Idling lets the first fragment attach before tests look for tabs and lists.
		idle();
		return main;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** CursorLoaders load on a thread of their own: waits until their result has reached the screen. */
	static void await(BooleanSupplier done) throws InterruptedException {
		// At most 300 rounds of 10 ms, about three seconds. Each round idles the main looper so
		// results posted there are delivered. The final assertion turns a timeout into a test
		// failure.
		for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			idle();
		}
		assertTrue(done.getAsBoolean());
	}

	static ListView loaded(ListView list, int count) throws InterruptedException {
		// This waits for an exact count, and the list must already have its adapter set.
		await(() -> list.getAdapter().getCount() == count);
		return list;
	}

	static ListView tab(MainActivity main, int tab) {
		main.findViewById(tab).performClick();
		idle();
		Fragment f = main.getSupportFragmentManager().findFragmentById(R.id.md_content);
		// Returns null when the tab's content is not a ListFragment, as for the settings tab.
		return f instanceof ListFragment ? ((ListFragment) f).getListView() : null;
	}

	static View row(ListView list, int position) {
		// Passing no convertView builds a new row view that is never attached to the list.
		return list.getAdapter().getView(position, null, list);
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** Taps a list row and returns the screen it starts, if any. */
	static <T extends Activity> T tap(FragmentActivity from, ListView list, int position) throws Exception {
		// The row click is delivered through the shadow, and idle lets the listener's posted work
		// run.
		shadowOf(list).performItemClick(position);
		idle();
		Intent next = shadowOf(from).getNextStartedActivity();
		// Returns null when the tap starts no activity, for example when it only shows a dialog.
		return next == null ? null : DashboardDriver.<T>open(next);
	}
}
