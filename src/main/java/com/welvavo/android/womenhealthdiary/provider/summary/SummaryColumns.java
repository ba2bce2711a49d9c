/*
 * Names the summary table, its content URI and the columns one row uses for either a medication or
 * an allergy. FULL_PROJECTION qualifies each column by table and keeps the id readable as plain
 * _id, and ALL_COLUMNS backs hasColumns, which tells whether a projection asks for any summary
 * column.
 */
package com.welvavo.android.womenhealthdiary.provider.summary;

import android.net.Uri;
import android.provider.BaseColumns;

import java.util.HashSet;
import java.util.Set;

/**
 * Columns for the {@code summary} table.
 */
public class SummaryColumns implements BaseColumns {
	public static final String TABLE_NAME = "summary";
	public static final Uri CONTENT_URI = Uri.parse("content://com.welvavo.android.womenhealthdiary.provider/summary");

	/**
	 * Primary key.
	 */
	public static final String _ID = BaseColumns._ID;

	public static final String ALLERGY_DESC = "allergy_desc";

	public static final String MEDICATION_NAME = "medication_name";

	public static final String DOSAGE = "dosage";

	public static final String NUMBER = "number";

	/**
	 * Holds an AdministrationRoute ordinal, written by SummaryContentValues and decoded by
	 * SummaryCursor, so reordering that enum changes the meaning of stored rows.
	 */
	public static final String ROUTE = "route";

	/**
	 * if route is others, put desc here.
	 */
	public static final String ROUTE_OTHERS = "route_others";

	/**
	 * Holds a Frequency ordinal, so DAY_3_TIMES is stored as 5.
	 */
	public static final String FREQUENCY = "frequency";

	/**
	 * Milliseconds since the epoch, as Date.getTime() gives.
	 */
	public static final String START_DATE = "start_date";

	/**
	 * Holds a Duration ordinal, like ROUTE.
	 */
	public static final String DURATION = "duration";

	/**
	 * The number for the duration, ie 3 months.
	 */
	public static final String DURATION_VALUE = "duration_value";

	public static final String ALERT = "alert";

	/**
	 * Holds a SummaryType ordinal: 0 for MEDICATION, 1 for ALLERGY.
	 */
	public static final String SUMMARY_TYPE = "summary_type";

	public static final String DEFAULT_ORDER = TABLE_NAME+"."+_ID;

	// @formatter:off
	public static final String[] FULL_PROJECTION = {
			TABLE_NAME + "." + _ID + " AS " + _ID,
			TABLE_NAME + "." + ALLERGY_DESC,
			TABLE_NAME + "." + MEDICATION_NAME,
			TABLE_NAME + "." + DOSAGE,
			TABLE_NAME + "." + NUMBER,
			TABLE_NAME + "." + ROUTE,
			TABLE_NAME + "." + ROUTE_OTHERS,
			TABLE_NAME + "." + FREQUENCY,
			TABLE_NAME + "." + START_DATE,
			TABLE_NAME + "." + DURATION,
			TABLE_NAME + "." + DURATION_VALUE,
			TABLE_NAME + "." + ALERT,
			TABLE_NAME + "." + SUMMARY_TYPE
	};
	// @formatter:on

	private static final Set<String> ALL_COLUMNS = new HashSet<String>();
	static {
		ALL_COLUMNS.add(_ID);
		ALL_COLUMNS.add(ALLERGY_DESC);
		ALL_COLUMNS.add(MEDICATION_NAME);
		ALL_COLUMNS.add(DOSAGE);
		ALL_COLUMNS.add(NUMBER);
		ALL_COLUMNS.add(ROUTE);
		ALL_COLUMNS.add(ROUTE_OTHERS);
		ALL_COLUMNS.add(FREQUENCY);
		ALL_COLUMNS.add(START_DATE);
		ALL_COLUMNS.add(DURATION);
		ALL_COLUMNS.add(DURATION_VALUE);
		ALL_COLUMNS.add(ALERT);
		ALL_COLUMNS.add(SUMMARY_TYPE);
	}

	/**
	 * Null gives true; otherwise the first exact name match returns true, and an empty or
	 * table-qualified projection gives false.
	 */
	public static boolean hasColumns(String[] projection) {
		if (projection == null) return true;
		for (String c : projection) {
			if (ALL_COLUMNS.contains(c)) return true;
		}
		return false;
	}

}
