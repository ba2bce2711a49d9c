/*
 * Formats a Date as text: getDateString gives weekday, month, day and year in the default locale,
 * and getShortDateString gives day and short month with US names.
 */
package com.welvavo.android.womenhealthdiary.hs;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Util {
	public static String getDateString(Date item) {
		SimpleDateFormat sdf = new SimpleDateFormat("EEE, MMM dd, yyyy", Locale.getDefault());
		return sdf.format(item);
	}
	
	public static String getShortDateString(Date item) {
		SimpleDateFormat sdf = new SimpleDateFormat("dd MMM", Locale.US);
		return sdf.format(item);
	}
}
