/*
 * Maps the diary's stored status integers to fixed English labels and formats dates in the device
 * locale; any code without a label yields an empty string rather than null.
 */
package com.welvavo.android.womenhealthdiary.mmd;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Display texts for the diary: dates and the names of the stored status codes (see Constants).
 */
public class Util {

	public static String getDateString(Date item) {
		// A new formatter on each call; the pattern gives the short weekday, the short month, a
		// two-digit day and a four-digit year.
		SimpleDateFormat sdf = new SimpleDateFormat("EEE, MMM dd, yyyy", Locale.getDefault());
		return sdf.format(item);
	}

	/**
	 * Only the four flow levels have labels; every other code gives "".
	 */
	public static String getPeriodString(int status) {
		switch (status) {
		case Constants.STATUS_SPOTTING:
			return "Spotting";
		case Constants.STATUS_LIGHT:
			return "Light";
		case Constants.STATUS_MODERATE:
			return "Moderate";
		case Constants.STATUS_HEAVY:
			return "Heavy flow";
		default:
			return "";
		}
	}

	public static String getPainString(int status) {
		switch (status) {
		case Constants.STATUS_PAIN_MILD:
			return "Mild pain";
		case Constants.STATUS_PAIN_MODERATE:
			return "Moderate pain";
		case Constants.STATUS_PAIN_SEVERE:
			return "Severe pain";
		case Constants.STATUS_PAIN_PS:
			return "Pain during sexual intercourse (PS)";
		default:
			return "";
		}
	}

	/**
	 * Only the two bleeding codes have labels.
	 */
	public static String getBleedString(int status) {
		switch (status) {
		case Constants.STATUS_BLEEDING_IMB:
			return "Inter-menstrual bleeding (IMB)";
		case Constants.STATUS_BLEEDING_PCB:
			return "Post-coital bleeding (PCB)";
		default:
			return "";
		}
	}
}
