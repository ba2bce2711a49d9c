package com.welvavo.android.womenhealthdiary.wcw;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.welvavo.android.womenhealthdiary.DashboardActivity2;
import com.welvavo.android.womenhealthdiary.R;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;

/** Test-side helpers of the wcw tests. */
public final class WcwTests {
	private WcwTests() {
	}

	/**
	 * Runs AsyncTasks at once and drops the DB helper singletons, which would otherwise keep the
	 * previous test's context (and its database).
	 */
	public static void reset() throws Exception {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		Class<?>[] helpers = { com.welvavo.android.womenhealthdiary.wcw.bmi.DatabaseHelper.class,
				com.welvavo.android.womenhealthdiary.wcw.note.DatabaseHelper.class,
				com.welvavo.android.womenhealthdiary.wcw.calorierequirement.DatabaseHelper.class,
				com.welvavo.android.womenhealthdiary.wcw.calorieIE.IntakeDatabaseHelper.class };
		for (Class<?> c : helpers) {
			Field f = c.getDeclaredField("mInstance");
			f.setAccessible(true);
			f.set(null, null);
		}
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the icon of a dashboard cell and returns the intent it started. */
	public static Intent tapDashboardCell(int position) {
		DashboardActivity2 dash = Robolectric.buildActivity(DashboardActivity2.class).setup().get();
		idle();
		GridView grid = (GridView) dash.findViewById(R.id.gridView);
		grid.getChildAt(position).findViewById(R.id.icon_img).performClick();
		idle();
		return shadowOf(dash).getNextStartedActivity();
	}

	/** The first view under root showing exactly this text. */
	public static View withText(View root, String text) {
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = withText(((ViewGroup) root).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	public static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}
}
