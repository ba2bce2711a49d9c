/*
 * Static helpers that drive the screens through Robolectric the way a tap would: open a dashboard
 * cell, switch tabs of an ActivityGroup host, click views by id or by visible text, read and tap
 * list rows, and press dialog buttons. Most helpers that click then run the main looper with
 * idle(), so posted work such as tab switches, list refreshes and dialogs has happened before the
 * caller asserts. screen() is how the tests see which child activity the host currently shows.
 */
package com.welvavo.android.womenhealthdiary.wha;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.Dialog;
import android.content.DialogInterface;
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
import org.robolectric.shadows.ShadowDialog;

/** Drives the wha/whi screens as a user would: dashboard cell, tab bar, rows, dialogs. */
public class Drive {

	/** Taps the dashboard cell and starts the tab host it opens. */
	public static <T extends ActivityGroup> T openCell(int cell, Class<T> host) {
		DashboardActivity2 dash = Robolectric.buildActivity(DashboardActivity2.class).setup().get();
		GridView grid = (GridView) dash.findViewById(R.id.gridView);
		// A fresh view for the cell is bound from the grid's adapter and its icon is clicked, so
		// the cell need not be laid out on screen.
		grid.getAdapter().getView(cell, null, grid).findViewById(R.id.icon_img).performClick();
		// The dashboard only records the started intent; the class check and a host built from
		// that same intent make sure the cell opens the expected host with the extras the
		// dashboard sent.
		Intent intent = shadowOf(dash).getNextStartedActivity();
		assertEquals(host.getName(), intent.getComponent().getClassName());
		// setup() takes the host through create, start and resume, so it is running on return.
		return Robolectric.buildActivity(host, intent).setup().get();
	}

	public static Activity screen(ActivityGroup host) {
		idle();
		// Child screens live in the host's LocalActivityManager; the idle before this lets a
		// pending switch finish, so the current child is the new one.
		return host.getLocalActivityManager().getCurrentActivity();
	}

	public static Activity tab(ActivityGroup host, int index) {
		// The tab bar is taken as the first child of the first HorizontalScrollView found
		// depth-first in the host window; tab indexes count its children from 0.
		ViewGroup bar = (ViewGroup) find(host.getWindow().getDecorView(), HorizontalScrollView.class).getChildAt(0);
		bar.getChildAt(index).performClick();
		return screen(host);
	}

	public static void click(Activity screen, int id) {
		screen.findViewById(id).performClick();
		idle();
	}

	/** Clicks the view of the screen that shows text (a button without an id). */
	public static void clickText(Activity screen, String text) {
		View v = findText(screen.getWindow().getDecorView(), text);
		v.performClick();
		idle();
	}

	/** The list row as shown, or bound afresh when it is scrolled out of view. */
	public static View row(Activity screen, int listId, int position) {
		idle();
		ListView list = (ListView) screen.findViewById(listId);
		// getChildAt counts only the children on screen, so the position is offset by the first
		// visible one; a row outside that range gives null.
		View shown = list.getChildAt(position - list.getFirstVisiblePosition());
		// The fallback is a new view bound by the adapter and not attached to the list.
		return shown != null ? shown : list.getAdapter().getView(position, null, list);
	}

	public static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	public static void tapRow(Activity screen, int listId, int position) {
		ListView list = (ListView) screen.findViewById(listId);
		// Sends the row view, its position, and the position again as the id, to the list's item
		// click handling.
		list.performItemClick(row(screen, listId, position), position, position);
		idle();
	}

	/** Presses a button of the latest dialog. */
	public static void press(int which) {
		Dialog d = ShadowDialog.getLatestDialog();
		((android.app.AlertDialog) d).getButton(which).performClick();
		idle();
	}

	public static void confirm() {
		press(DialogInterface.BUTTON_POSITIVE);
	}

	public static Intent nextStarted() {
		// Takes the next intent started through the application and removes it from the queue, so
		// each call sees a newer one.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	public static void idle() {
		// Runs the tasks queued on the main looper that are due now.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Depth-first search for the first TextView, buttons included, whose whole text equals the
	 * given text; returns null when none matches.
	 */
	public static View findText(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString()))
			return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = findText(((ViewGroup) v).getChildAt(i), text);
				if (found != null)
					return found;
			}
		return null;
	}

	@SuppressWarnings("unchecked")
	public static <V extends View> V find(View v, Class<V> type) {
		// Depth-first and pre-order: a group that is itself an instance of the type is returned
		// before its children are searched.
		if (type.isInstance(v))
			return (V) v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				V found = find(((ViewGroup) v).getChildAt(i), type);
				if (found != null)
					return found;
			}
		return null;
	}
}
