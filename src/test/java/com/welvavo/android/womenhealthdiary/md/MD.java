package com.welvavo.android.womenhealthdiary.md;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.welvavo.android.womenhealthdiary.DashboardActivity2;
import com.welvavo.android.womenhealthdiary.DashboardDriver;
import com.welvavo.android.womenhealthdiary.PasscodeDialog;
import com.welvavo.android.womenhealthdiary.R;
import com.welvavo.android.womenhealthdiary.provider.DbHelper;

import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/** Drives the medication diary as a user would: dashboard cell 7, section tabs, lists, editors. */
class MD {

	/** DbHelper keeps one helper per process: a test starts on a fresh database of its own. */
	static void reset() throws Exception {
		java.lang.reflect.Field f = DbHelper.class.getDeclaredField("sInstance");
		f.setAccessible(true);
		f.set(null, null);
		DashboardDriver.inlineAsyncTasks();
		PasscodeDialog.getInstance();
	}

	static ContentResolver resolver() {
		return RuntimeEnvironment.getApplication().getContentResolver();
	}

	static MainActivity open() throws Exception {
		DashboardActivity2 dashboard = DashboardDriver.start();
		Intent intent = DashboardDriver.tapCell(dashboard, 6);
		assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
		MainActivity main = DashboardDriver.open(intent);
		idle();
		return main;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** CursorLoaders load on a thread of their own: waits until their result has reached the screen. */
	static void await(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			idle();
		}
		assertTrue(done.getAsBoolean());
	}

	static ListView loaded(ListView list, int count) throws InterruptedException {
		await(() -> list.getAdapter().getCount() == count);
		return list;
	}

	static ListView tab(MainActivity main, int tab) {
		main.findViewById(tab).performClick();
		idle();
		ListFragment f = (ListFragment) main.getSupportFragmentManager().findFragmentById(R.id.md_content);
		return f.getListView();
	}

	static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** Taps a list row and returns the screen it starts, if any. */
	static <T extends Activity> T tap(FragmentActivity from, ListView list, int position) throws Exception {
		shadowOf(list).performItemClick(position);
		idle();
		Intent next = shadowOf(from).getNextStartedActivity();
		return next == null ? null : DashboardDriver.<T>open(next);
	}
}
