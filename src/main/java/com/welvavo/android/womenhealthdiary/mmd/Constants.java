/*
 * Integer codes for a day's recorded status: 0 means no record, 1 to 4 are flow levels, 5 and 6
 * are abnormal bleeding kinds, and 7 to 10 are pain kinds.
 */
package com.welvavo.android.womenhealthdiary.mmd;

public class Constants {

	// period status
	public static final int STATUS_NONE = 0;
	/**
	 * Flow codes rise with intensity from spotting to heavy.
	 */
	public static final int STATUS_SPOTTING = 1;
	public static final int STATUS_LIGHT = 2;
	public static final int STATUS_MODERATE = 3;
	public static final int STATUS_HEAVY = 4;
	public static final int STATUS_BLEEDING_IMB = 5;
	public static final int STATUS_BLEEDING_PCB = 6;

	// pain status
	public static final int STATUS_PAIN_MILD = 7;
	public static final int STATUS_PAIN_MODERATE = 8;
	public static final int STATUS_PAIN_SEVERE = 9;
	public static final int STATUS_PAIN_PS = 10; // pain during sexual
													// intercourse
}
