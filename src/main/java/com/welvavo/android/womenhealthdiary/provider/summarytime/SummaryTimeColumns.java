/*
 * Names the summary_time table, its content URI, its default sort and its columns. It also keeps a
 * set of the bare column names so that a caller's projection can be checked against this table.
 */
package com.welvavo.android.womenhealthdiary.provider.summarytime;

import android.net.Uri;
import android.provider.BaseColumns;

import java.util.HashSet;
import java.util.Set;

/**
 * Columns for the {@code summary_time} table.
 */
@SuppressWarnings("WeakerAccess")
public class SummaryTimeColumns implements BaseColumns {

    public static final String TABLE_NAME = "summary_time";

    public static final Uri CONTENT_URI = Uri.parse("content://com.welvavo.android.womenhealthdiary.provider/" + TABLE_NAME);

    public static final String _ID = "_id";

    /**
     * Qualified with the table name so the sort stays unambiguous when another table sharing an
     * _id column is joined in.
     */
    public static final String DEFAULT_ORDER = TABLE_NAME + "." + _ID;

    public static final String SUMMARY_ID = "summary_id";

    public static final String REMINDER_TIME = "reminder_time";

    /**
     * Aliasing the qualified _id back to plain "_id" lets cursors find it by its bare name.
     */
    public static final String[] FULL_PROJECTION = {
            TABLE_NAME + "." + _ID + " AS " + _ID,

            TABLE_NAME + "." + SUMMARY_ID,
            TABLE_NAME + "." + REMINDER_TIME
    };

    private static final Set<String> ALL_COLUMNS = new HashSet<>();

    static {
        ALL_COLUMNS.add(_ID);

        ALL_COLUMNS.add(SUMMARY_ID);
        ALL_COLUMNS.add(REMINDER_TIME);
    }

    /**
     * A null projection means all columns, so it counts as a match. Otherwise one known name is
     * enough: {"dosage", "reminder_time"} gives true. A qualified name such as "summary_time._id"
     * never matches.
     */
    public static boolean hasColumns(String[] projection) {
        if (projection == null) return true;
        for (String c : projection) {
            if (ALL_COLUMNS.contains(c)) return true;
        }
        return false;
    }
}
