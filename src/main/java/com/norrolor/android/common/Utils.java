package com.norrolor.android.common;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Small helpers shared by the app's screens: day counts, date texts, dp to pixels, the keyboard.
 */
public class Utils {

	private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

	/**
	 * Calendar days from start to end, counting dates only (23:00 one day to 01:00 the next is 1);
	 * negative when end is before start.
	 */
	public static long daysBetween(Calendar start, Calendar end) {
		return (dayNumber(end) - dayNumber(start));
	}

	public static long daysBetween(Date start, Date end) {
		Calendar c1 = Calendar.getInstance();
		c1.setTime(start);
		Calendar c2 = Calendar.getInstance();
		c2.setTime(end);
		return daysBetween(c1, c2);
	}

	// The local date taken as a UTC day count, so daylight-saving days count as one.
	private static long dayNumber(Calendar cal) {
		GregorianCalendar utc = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
		utc.clear();
		utc.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
		return Math.floorDiv(utc.getTimeInMillis(), DAY_MILLIS);
	}

	public static int toPixel(Context context, int dip) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip,
				context.getResources().getDisplayMetrics());
	}

	/**
	 * Hides the soft keyboard shown for the window that view belongs to.
	 */
	public static void hideKeyboard(Context context, View view) {
		if (context == null || view == null)
			return;
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null)
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/** e.g. "Tue, Mar 05, 2024" */
	public static String getDateString(Date date) {
		return new SimpleDateFormat("EEE, MMM dd, yyyy", Locale.getDefault()).format(date);
	}

	/** e.g. "05 Mar 2024" */
	public static String getShortDateString(Date date) {
		return new SimpleDateFormat("dd MMM yyyy", Locale.getDefault()).format(date);
	}

	public static String getShortDateString(Calendar cal) {
		return getShortDateString(cal.getTime());
	}

	/** e.g. "Mar 5, 2024" */
	public static String getNameDateString(Calendar cal) {
		return new SimpleDateFormat("MMM d, yyyy", Locale.getDefault()).format(cal.getTime());
	}
}
