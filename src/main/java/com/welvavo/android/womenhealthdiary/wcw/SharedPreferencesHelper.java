/*
 * Stores the reminder settings and two other ints in the app's default SharedPreferences, each
 * under its own key. AlarmUtil reads the reminder values only when its setup methods run, so a
 * setter here does not move any alarm by itself. Unset reminder periods read as -1, which the
 * AlarmUtil enums turn into their default options.
 */
package com.welvavo.android.womenhealthdiary.wcw;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

/**
 * Getters read synchronously. The reminder and selector setters apply the value at once, since
 * callers read it on the next line; the AsyncTask then commits it to disk.
 */
public class SharedPreferencesHelper {
	/**
	 * Keys of the default preferences file; renaming one makes earlier stored values unreadable to
	 * the getters.
	 */
	private static final String BMI_REMINDER = "bmi_reminder";
	private static final String CAL_REQ_REMINDER = "cal_req_reminder";
	private static final String CAL_INTAKE_ENABLED = "cal_intake_enable";
	private static final String CAL_INTAKE_HOUR_REMINDER = "cal_intake_hour_reminder";
	private static final String CAL_INTAKE_MIN_REMINDER = "cal_intake_min_reminder";
	private static final String ABOUT_SELECTOR = "about_selector";
	private static final String INTERSTITIAL_ADS_COUNT = "interstitial_ads_count";

	public static void setBMIReminder(final Context context, final int value) {
		// apply updates the in-memory value before returning, so a getter called right after sees
		// it. The background commit then writes the same value again.
		PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).edit().putInt(BMI_REMINDER, value).apply();
		new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
				// commit blocks until the disk write ends, which is why it runs inside
				// doInBackground rather than on the calling thread.
				sp.edit().putInt(BMI_REMINDER, value).commit();
				return null;
			}
		}.execute();
	}

	public static int getBMIReminder(Context context) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
		// -1 matches no BMI_REMINDER_OPTION value, so toOption falls back to ONE_MONTH.
		return sp.getInt(BMI_REMINDER, -1);
	}

	public static void setCalReqReminder(final Context context, final int value) {
		PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).edit().putInt(CAL_REQ_REMINDER, value).apply();
		new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
				sp.edit().putInt(CAL_REQ_REMINDER, value).commit();
				return null;
			}
		}.execute();
	}

	public static int getCalReqReminder(Context context) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
		// -1 makes CAL_REQ_REMINDER_OPTION.toOption fall back to ONE_YEAR.
		return sp.getInt(CAL_REQ_REMINDER, -1);
	}

	public static void setCalIntakeReminder(final Context context, final int hourOfDay, final int minute) {
		// Hour and minute go into one edit, so readers see both new values together in memory.
		PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).edit().putInt(CAL_INTAKE_HOUR_REMINDER, hourOfDay).putInt(CAL_INTAKE_MIN_REMINDER, minute).apply();
		new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
				// Hour and minute are two separate commits; both were applied together above.
				sp.edit().putInt(CAL_INTAKE_HOUR_REMINDER, hourOfDay).commit();
				sp.edit().putInt(CAL_INTAKE_MIN_REMINDER, minute).commit();
				return null;
			}
		}.execute();
	}

	public static int getCalIntakeHourReminder(Context context) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
		// The hour is in 24-hour form, as AlarmUtil passes it straight into Calendar.set. With the
		// minute default of 0, an unset reminder falls at 09:00.
		return sp.getInt(CAL_INTAKE_HOUR_REMINDER, 9);
	}

	public static int getCalIntakeMinuteReminder(Context context) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
		return sp.getInt(CAL_INTAKE_MIN_REMINDER, 0);
	}

	/**
	 * Writes the flag under the calorie-intake key, which setupCalIntakeAlarms checks before
	 * scheduling.
	 */
	public static void setEnableCalReqReminder(final Context context, final boolean value) {
		PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).edit().putBoolean(CAL_INTAKE_ENABLED, value).apply();
		new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
				sp.edit().putBoolean(CAL_INTAKE_ENABLED, value).commit();
				return null;
			}
		}.execute();
	}

	public static boolean getEnableCalReqReminder(Context context) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
		// Defaults to true, so the intake alarm is enabled until false is stored.
		return sp.getBoolean(CAL_INTAKE_ENABLED, true);
	}

	public static void setAdsCount(final Context context, final int value) {
		// Unlike the other setters there is no apply first, so getAdsCount may return the old
		// count until the background commit has run.
		new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
				sp.edit().putInt(INTERSTITIAL_ADS_COUNT, value).commit();
				return null;
			}
		}.execute();
	}

	public static int getAdsCount(Context context) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
		// Reads 0 until a setAdsCount commit has run.
		return sp.getInt(INTERSTITIAL_ADS_COUNT, 0);
	}

	public static void setAbt(final Context context, final int value) {
		PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).edit().putInt(ABOUT_SELECTOR, value).apply();
		new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
				sp.edit().putInt(ABOUT_SELECTOR, value).commit();
				return null;
			}
		}.execute();
	}

	public static int getAbt(Context context) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
		// Defaults to the BMI pages (1) until a dashboard cell sets another.
		return sp.getInt(ABOUT_SELECTOR, 1);
	}
}
