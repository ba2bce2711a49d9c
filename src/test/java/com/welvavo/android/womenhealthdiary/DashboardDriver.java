package com.welvavo.android.womenhealthdiary;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

/** Test-side driver: starts the dashboard, taps its cells and opens the screens they start. */
public final class DashboardDriver {

	private DashboardDriver() {
	}

	/** Runs the app's AsyncTasks in line, so a test sees their result after idle(). */
	public static void inlineAsyncTasks() {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	/**
	 * Before each test: AsyncTasks in line, and statics that outlive a test's application (the
	 * passcode dialog, the BMI store) start empty.
	 */
	public static void reset() {
		inlineAsyncTasks();
		PasscodeDialog.passcodeDialog = null;
		ReflectionHelpers.setStaticField(com.welvavo.android.womenhealthdiary.wcw.bmi.DatabaseHelper.class, "mInstance", null);
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static DashboardActivity2 start() {
		return Robolectric.buildActivity(DashboardActivity2.class).setup().get();
	}

	public static View cell(DashboardActivity2 dashboard, int index) {
		GridView grid = (GridView) dashboard.findViewById(R.id.gridView);
		return grid.getAdapter().getView(index, null, grid);
	}

	/** Taps the icon of cell index (0-based) and returns the intent it started. */
	public static Intent tapCell(DashboardActivity2 dashboard, int index) {
		cell(dashboard, index).findViewById(R.id.icon_img).performClick();
		return shadowOf(dashboard).getNextStartedActivity();
	}

	@SuppressWarnings("unchecked")
	public static <T extends Activity> ActivityController<T> controller(Intent intent) throws ClassNotFoundException {
		Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup();
	}

	public static <T extends Activity> T open(Intent intent) throws ClassNotFoundException {
		return DashboardDriver.<T>controller(intent).get();
	}
}
