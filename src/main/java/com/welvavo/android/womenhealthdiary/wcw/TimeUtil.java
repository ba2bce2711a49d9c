package com.welvavo.android.womenhealthdiary.wcw;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date text of the wcw screens. The picked date lives in a button's text, so getDate reads back
 * what getDateString wrote.
 */
public class TimeUtil {
	private static final String DATE_FORMAT = "EEE, MMM dd, yyyy";

	public static String getDateString(Date date) {
		return new SimpleDateFormat(DATE_FORMAT, Locale.getDefault()).format(date);
	}

	/**
	 * The day the text names, at midnight; text it cannot read gives today.
	 */
	public static Calendar getDate(String text) {
		Calendar cal = Calendar.getInstance();
		try {
			cal.setTime(new SimpleDateFormat(DATE_FORMAT, Locale.getDefault()).parse(text));
		} catch (ParseException e) {
			// keep today
		}
		return cal;
	}
}
