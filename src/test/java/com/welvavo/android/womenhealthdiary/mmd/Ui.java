/*
 * Drives the app's screens under Robolectric the way a user would, by clicking views found in the
 * layout rather than calling activity methods. Every action ends with idle(), which drains the
 * main looper so that posted work, tab switches and dialog results finish before the caller
 * asserts. Screens live inside ActivityGroup hosts, so tab() and screen() read the host's current
 * child activity. Dialogs are reached through the latest AlertDialog shown.
 */
package com.welvavo.android.womenhealthdiary.mmd;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ListView;
import android.widget.TextView;

import com.welvavo.android.womenhealthdiary.DashboardActivity2;
import com.welvavo.android.womenhealthdiary.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Drives the mmd, bmi and mpc screens as a user would: cells, tabs, buttons, rows, dialogs. */
public class Ui {

	/** Background tasks (preference writes, saves) run at once; the click sound finds its media. */
	public static void setUp() {
		// Runs AsyncTask work inline on the calling thread instead of queueing it.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// Any media source gets a default MediaInfo, so a player prepared on click has something
		// to play.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
	}

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Taps dashboard cell `cell` and starts the screen it opens. */
	public static <T extends Activity> T openCell(int cell, Class<T> host) {
		DashboardActivity2 dash = Robolectric.buildActivity(DashboardActivity2.class).setup().get();
		GridView grid = (GridView) dash.findViewById(R.id.gridView);
		// The adapter builds a fresh view for the cell, detached from the grid. Clicking its icon
		// is what starts the next activity.
		grid.getAdapter().getView(cell, null, grid).findViewById(R.id.icon_img).performClick();
		return start(shadowOf(dash).getNextStartedActivity(), host);
	}

	public static <T extends Activity> T start(Intent intent, Class<T> type) {
		// Fails at once when the intent targets a different class from the one expected.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		// setup() creates, starts and resumes the activity, and then the looper is drained.
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		idle();
		return activity;
	}

	public static Activity screen(ActivityGroup host) {
		idle();
		return host.getLocalActivityManager().getCurrentActivity();
	}

	public static Activity tab(ActivityGroup host, int index) {
		// The first HorizontalScrollView in the host window holds the tab bar as its first child,
		// and each tab is a child of that bar by index.
		ViewGroup bar = (ViewGroup) find(host.getWindow().getDecorView(), HorizontalScrollView.class, null).getChildAt(0);
		bar.getChildAt(index).performClick();
		return screen(host);
	}

	public static void click(View v) {
		v.performClick();
		idle();
	}

	public static void click(Activity screen, int id) {
		click(screen.findViewById(id));
	}

	/** Clicks the view showing `text` on the screen. */
	public static void clickText(Activity screen, String text) {
		click(find(screen.getWindow().getDecorView(), TextView.class, text));
	}

	/**
	 * Builds a fresh row with no recycled view; it is not the row shown on screen.
	 */
	public static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	public static void tapRow(ListView list, int position) {
		list.performItemClick(row(list, position), position, list.getAdapter().getItemId(position));
		idle();
	}

	/** Picks item `index` of the latest list dialog. */
	public static void pickItem(int index) {
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(index);
		idle();
	}

	public static void press(int which) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
		idle();
	}

	public static void confirm() {
		press(AlertDialog.BUTTON_POSITIVE);
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The first view of `type` (showing `text`, if given) under v. */
	@SuppressWarnings("unchecked")
	public static <V extends View> V find(View v, Class<V> type, CharSequence text) {
		// When text is given, type must be TextView or a subclass, because the match casts to
		// TextView. The search goes depth-first and checks a parent before its children.
		if (type.isInstance(v) && (text == null || text.toString().equals(((TextView) v).getText().toString())))
			return (V) v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				V found = find(((ViewGroup) v).getChildAt(i), type, text);
				if (found != null)
					return found;
			}
		return null;
	}
}
