/*
 * Names the history table's columns and its content URI, and supplies a table-qualified projection
 * and default sort order for queries on it. hasColumns checks a requested projection against the
 * set of known column names, which the static block fills once when the class loads.
 */
package com.welvavo.android.womenhealthdiary.provider.history;

import android.net.Uri;
import android.provider.BaseColumns;

import java.util.HashSet;
import java.util.Set;

/**
 * Columns of the {@code history} table.
 */
public class HistoryColumns implements BaseColumns {
    public static final String TABLE_NAME = "history";
    /**
     * Content URI for the whole table; HistoryContentValues.uri returns it, so updates made
     * through that class go to this address.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://com.welvavo.android.womenhealthdiary.provider/history");

    /**
     * Primary key.
     */
    public static final String _ID = BaseColumns._ID;

    /**
     * Allergy description.
     *
     * Can be {@code null}.
     */
    public static final String ALLERGY_DESC = "allergy_desc";

    /**
     * Medication name.
     *
     * Can be {@code null}.
     */
    public static final String MEDICATION_NAME = "medication_name";

    /**
     * Specify dosage.
     *
     * Can be {@code null}.
     */
    public static final String DOSAGE = "dosage";

    /**
     * Can be {@code null}.
     */
    public static final String NUMBER = "number";

    /**
     * Administration route.
     *
     * Can be {@code null}.
     */
    public static final String ROUTE = "route";

    /**
     * Can be {@code null}.
     */
    public static final String ROUTE_OTHERS = "route_others";

    /**
     * Medication frequency.
     *
     * Can be {@code null}.
     */
    public static final String FREQUENCY = "frequency";

    /**
     * Start Date.
     */
    public static final String START_DATE = "start_date";

    /**
     * Can be {@code null}.
     */
    public static final String DURATION = "duration";

    /**
     * Can be {@code null}.
     */
    public static final String DURATION_VALUE = "duration_value";

    /**
     * Declared INTEGER NOT NULL DEFAULT '0' in the schema, so unlike most columns here it can
     * never hold null.
     */
    public static final String ALERT = "alert";

    /**
     * Summary Type.
     *
     * Can be {@code null}.
     */
    public static final String SUMMARY_TYPE = "summary_type";

    /**
     * Reminder time.
     *
     * Can be {@code null}.
     */
    public static final String REMINDER_TIME = "reminder_time";

    /**
     * Date record created.
     */
    public static final String DATE_RECORDED = "date_recorded";

    /**
     * Qualified as history._id so the ordering would stay unambiguous if another table with an _id
     * column were joined.
     */
    public static final String DEFAULT_ORDER = TABLE_NAME + "." +_ID;

    /**
     * Holds bare column names; hasColumns compares projection entries against them exactly, so a
     * qualified name such as history.dosage does not match.
     */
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
        ALL_COLUMNS.add(REMINDER_TIME);
        ALL_COLUMNS.add(DATE_RECORDED);
    }

    /**
     * Returns true for a null projection, which stands for all columns, or as soon as one entry is
     * a history column; the other entries are not checked. For example, {"notes", "dosage"} gives
     * true and {"notes"} gives false. An empty array also gives false, because the loop never
     * runs.
     */
    public static boolean hasColumns(String[] projection) {
        if (projection == null) return true;
        for (String c : projection) {
            if (ALL_COLUMNS.contains(c)) return true;
        }
        return false;
    }

    /**
     * Prefixes every column with history. so that a joined query can tell the tables apart. The
     * _id entry is aliased back to plain _id so the result keeps that exact column name.
     */
    public static final String[] FULL_PROJECTION = new String[] {
            TABLE_NAME+"."+HistoryColumns._ID+" AS _id",
            TABLE_NAME+"."+HistoryColumns.ALLERGY_DESC,
            TABLE_NAME+"."+HistoryColumns.MEDICATION_NAME,
            TABLE_NAME+"."+HistoryColumns.DOSAGE,
            TABLE_NAME+"."+HistoryColumns.NUMBER,
            TABLE_NAME+"."+HistoryColumns.ROUTE,
            TABLE_NAME+"."+HistoryColumns.ROUTE_OTHERS,
            TABLE_NAME+"."+HistoryColumns.FREQUENCY,
            TABLE_NAME+"."+HistoryColumns.START_DATE,
            TABLE_NAME+"."+HistoryColumns.DURATION,
            TABLE_NAME+"."+HistoryColumns.DURATION_VALUE,
            TABLE_NAME+"."+HistoryColumns.ALERT,
            TABLE_NAME+"."+HistoryColumns.SUMMARY_TYPE,
            TABLE_NAME+"."+HistoryColumns.REMINDER_TIME,
            TABLE_NAME+"."+HistoryColumns.DATE_RECORDED
    };
}
