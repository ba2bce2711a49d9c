/*
 * Names the notes table, its content URI and its columns. FULL_PROJECTION qualifies each column by
 * table and keeps the id readable as plain _id, and hasColumns tells whether a projection asks for
 * any notes column.
 */
package com.welvavo.android.womenhealthdiary.provider.notes;

import android.net.Uri;
import android.provider.BaseColumns;

import java.util.HashSet;
import java.util.Set;

/**
 * Columns for the {@code notes} table.
 */
public class NotesColumns implements BaseColumns {
	public static final String TABLE_NAME = "notes";
	public static final Uri CONTENT_URI = Uri.parse("content://com.welvavo.android.womenhealthdiary.provider/notes");

	/**
	 * Primary key.
	 */
	public static final String _ID = BaseColumns._ID;

	public static final String PERIOD = "period";

	public static final String NOTES = "notes";

	public static final String DEFAULT_ORDER = TABLE_NAME+"."+_ID;

	// @formatter:off
	public static final String[] FULL_PROJECTION = {
			TABLE_NAME + "." + _ID + " AS " + _ID,
			TABLE_NAME + "." + PERIOD,
			TABLE_NAME + "." + NOTES
	};
	// @formatter:on

	private static final Set<String> ALL_COLUMNS = new HashSet<String>();
	static {
		ALL_COLUMNS.add(_ID);
		ALL_COLUMNS.add(PERIOD);
		ALL_COLUMNS.add(NOTES);
	}

	/**
	 * Null means all columns and gives true; otherwise one exact name is enough, so {"period",
	 * "x"} gives true, but an empty array or "notes.period" gives false.
	 */
	public static boolean hasColumns(String[] projection) {
		if (projection == null) return true;
		for (String c : projection) {
			if (ALL_COLUMNS.contains(c)) return true;
		}
		return false;
	}

}
