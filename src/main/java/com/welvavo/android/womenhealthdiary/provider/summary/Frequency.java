package com.welvavo.android.womenhealthdiary.provider.summary;

/**
 * How often the user is supposed to take the medication.
 */
public enum Frequency {
	/**
	 * 12 times a day.
	 */
	DAY_12_TIMES,
	
	/**
	 * 8 times a day.
	 */
	DAY_8_TIMES,
	
	/**
	 * 6 times a day.
	 */
	DAY_6_TIMES,
	
	/**
	 * 5 times a day.
	 */
	DAY_5_TIMES,
	
	/**
	 * 4 times a day.
	 */
	DAY_4_TIMES,
	
	/**
	 * 3 times a day.
	 */
	DAY_3_TIMES,
	
	/**
	 * 2 times a day.
	 */
	DAY_2_TIMES,
	
	/**
	 * 1 time a day.
	 */
	DAY_1_TIME,
	
	/**
	 * Every other day.
	 */
	DAY_ALTERNATE,
	
	/**
	 * 3 times a week.
	 */
	WEEK_3_TIMES,
	
	/**
	 * 2 times a week.
	 */
	WEEK_2_TIMES,
	
	/**
	 * 1 time a week.
	 */
	WEEK_1_TIME,
	
	/**
	 * 2 times a month.
	 */
	MONTH_2_TIMES,
	
	/**
	 * 1 time a month.
	 */
	MONTH_1_TIME,
	
	/**
	 * once every 2 months.
	 */
	MONTH_2_ONCE,
	
	/**
	 * once every 3 months.
	 */
	MONTH_3_ONCE,
	
	/**
	 * once every 4 months.
	 */
	MONTH_4_ONCE,
	
	/**
	 * once every 5 months.
	 */
	MONTH_5_ONCE,
	
	/**
	 * once every 6 months.
	 */
	MONTH_6_ONCE,
	
	/**
	 * once a year.
	 */
	YEAR_ONCE


}
