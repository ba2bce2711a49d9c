package com.welvavo.android.womenhealthdiary.provider.summary;

/**
 * The duration of medication.
 */
public enum Duration {
	/**
	 * 1-30 days.
	 */
	DAY_1_TO_30,
	
	/**
	 * 5-10 weeks.
	 */
	WEEK_5_TO_10,
	
	/**
	 * 3-12 months.
	 */
	MONTH_3_TO_12,
	
	/**
	 * life-long.
	 */
	LIFE_LONG

}
