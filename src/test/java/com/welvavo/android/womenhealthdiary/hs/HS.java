package com.welvavo.android.womenhealthdiary.hs;

import com.welvavo.android.womenhealthdiary.wha.Drive;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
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
import com.welvavo.android.womenhealthdiary.hs.HSUtils.HS_OPTION;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.DateFormat;
import java.util.Calendar;

/** Drives the health screening part as a user would: dashboard cell, tab bar, buttons, pickers, dialogs. */
class HS {

	static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Taps the dashboard's health screening cell (the fifth) and starts the tab host it opens. */
	static HSActivity open() {
		DashboardActivity2 dash = Robolectric.buildActivity(DashboardActivity2.class).setup().get();
		GridView grid = (GridView) dash.findViewById(R.id.gridView);
		grid.getAdapter().getView(4, null, grid).findViewById(R.id.icon_img).performClick();
		Intent intent = shadowOf(dash).getNextStartedActivity();
		assertEquals(HSActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(HSActivity.class, intent).setup().get();
	}

	static Activity screen(HSActivity host) {
		idle();
		return host.getLocalActivityManager().getCurrentActivity();
	}

	static ViewGroup tabBar(HSActivity host) {
		return (ViewGroup) Drive.find(host.getWindow().getDecorView(), HorizontalScrollView.class).getChildAt(0);
	}

	static Activity tab(HSActivity host, int index) {
		tabBar(host).getChildAt(index).performClick();
		return screen(host);
	}

	/** Opens a record screen from the Record tab by its button label. */
	static Activity record(HSActivity host, int label) {
		clickText(tab(host, 1), app().getString(label));
		return screen(host);
	}

	static void click(Activity screen, int id) {
		screen.findViewById(id).performClick();
		idle();
	}

	static void clickText(Activity screen, String text) {
		Drive.findText(screen.getWindow().getDecorView(), text).performClick();
		idle();
	}

	static String text(Activity screen, int id) {
		return text(screen.getWindow().getDecorView(), id);
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static void type(Activity screen, int id, String value) {
		((TextView) screen.findViewById(id)).setText(value);
	}

	/** Taps the date button, sets the picker to day and presses OK. */
	static void pick(Activity screen, int button, Calendar day) {
		click(screen, button);
		DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
		d.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		d.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	/** Taps item index of the latest list dialog (the reminder intervals). */
	static void choose(int index) {
		ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		list.performItemClick(list.getAdapter().getView(index, null, list), index, index);
		idle();
	}

	static void press(int which) {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
		idle();
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Local midnight offset days from today. */
	static Calendar day(int offset) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, offset);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c;
	}

	static Calendar at9(int offset) {
		Calendar c = day(offset);
		c.set(Calendar.HOUR_OF_DAY, 9);
		return c;
	}

	static String shown(Calendar c) {
		return DateFormat.getDateInstance(DateFormat.LONG).format(c.getTime());
	}

	static void add(HS_OPTION option, int offset, String extra) {
		DatabaseHelper db = new DatabaseHelper(app());
		db.addRecord(option.value(), day(offset), extra);
		db.close();
	}

	static int count(HS_OPTION option) {
		DatabaseHelper db = new DatabaseHelper(app());
		android.database.Cursor c = db.getReadableDatabase().rawQuery("SELECT _id FROM hs WHERE record = ?",
				new String[] {String.valueOf(option.value())});
		int n = c.getCount();
		c.close();
		db.close();
		return n;
	}

	/** The alarms set through this context (under Robolectric each context has an AlarmManager of its own). */
	static ShadowAlarmManager alarms(Context armedBy) {
		return shadowOf((AlarmManager) armedBy.getSystemService(Context.ALARM_SERVICE));
	}

	/** Trigger time, to the second, of the hs alarm with this request code, or -1 when none is set. */
	static long alarmAt(Context armedBy, int code) {
		for (ShadowAlarmManager.ScheduledAlarm a : alarms(armedBy).getScheduledAlarms()) {
			Intent i = shadowOf(a.operation).getSavedIntent();
			if (AlarmReceiver.class.getName().equals(i.getComponent().getClassName()) && i.getIntExtra("requestCode", 0) == code)
				return a.triggerAtTime / 1000 * 1000;
		}
		return -1;
	}
}
