package com.welvavo.android.womenhealthdiary.provider.summarytime;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import com.welvavo.android.womenhealthdiary.provider.base.AbstractSelection;

import java.util.Date;

/**
 * Selection for the {@code summary_time} table.
 */
@SuppressWarnings({"unused", "WeakerAccess"})
public class SummaryTimeSelection extends AbstractSelection<SummaryTimeSelection> {
    @Override
    public Uri uri() {
        return SummaryTimeColumns.CONTENT_URI;
    }

    /**
     * Query the given content resolver using this selection.
     *
     * @param contentResolver The content resolver to query.
     * @param projection      A list of which columns to return. Passing null will return all columns, which is inefficient.
     * @param sortOrder       How to order the rows, formatted as an SQL ORDER BY clause (excluding the ORDER BY itself). Passing null will use the default sort order, which may be unordered.
     * @return A {@code SummaryTimeCursor} object, which is positioned before the first entry, or null.
     */
    public SummaryTimeCursor query(ContentResolver contentResolver, String[] projection, String sortOrder) {
        // A null cursor from the resolver is returned as null, not wrapped.
        Cursor cursor = contentResolver.query(uri(), projection, sel(), args(), sortOrder);
        if (cursor == null) {
            return null;
        }
        return new SummaryTimeCursor(cursor);
    }

    /**
     * Query the given content resolver using this selection.
     *
     * @param contentResolver The content resolver to query.
     * @param projection      A list of which columns to return. Passing null will return all columns, which is inefficient.
     * @return A {@code SummaryTimeCursor} object, which is positioned before the first entry, or null.
     */
    public SummaryTimeCursor query(ContentResolver contentResolver, String[] projection) {
        return query(contentResolver, projection, null);
    }

    /**
     * Query the given content resolver using this selection.
     *
     * @param contentResolver The content resolver to query.
     * @return A {@code SummaryTimeCursor} object, which is positioned before the first entry, or null.
     */
    public SummaryTimeCursor query(ContentResolver contentResolver) {
        return query(contentResolver, null, null);
    }


    // Column names come from SummaryTimeColumns, so renaming a column there keeps these filters in
    // step.
    public SummaryTimeSelection id(long... value) {
        addEquals(SummaryTimeColumns.TABLE_NAME + "." + SummaryTimeColumns._ID, toObjectArray(value));
        return this;
    }

    // Each long is boxed before being added as an equality condition on summary_id.
    public SummaryTimeSelection summaryId(long... value) {
        addEquals(SummaryTimeColumns.SUMMARY_ID, toObjectArray(value));
        return this;
    }

    public SummaryTimeSelection summaryIdNot(long... value) {
        addNotEquals(SummaryTimeColumns.SUMMARY_ID, toObjectArray(value));
        return this;
    }

    // Range filters take one value each. Gt and Lt are strict; GtEq and LtEq include the bound.
    public SummaryTimeSelection summaryIdGt(long value) {
        addGreaterThan(SummaryTimeColumns.SUMMARY_ID, value);
        return this;
    }

    public SummaryTimeSelection summaryIdGtEq(long value) {
        addGreaterThanOrEquals(SummaryTimeColumns.SUMMARY_ID, value);
        return this;
    }

    public SummaryTimeSelection summaryIdLt(long value) {
        addLessThan(SummaryTimeColumns.SUMMARY_ID, value);
        return this;
    }

    public SummaryTimeSelection summaryIdLtEq(long value) {
        addLessThanOrEquals(SummaryTimeColumns.SUMMARY_ID, value);
        return this;
    }

    public SummaryTimeSelection reminderTime(Date... value) {
        addEquals(SummaryTimeColumns.REMINDER_TIME, value);
        return this;
    }

    public SummaryTimeSelection reminderTimeNot(Date... value) {
        addNotEquals(SummaryTimeColumns.REMINDER_TIME, value);
        return this;
    }

    // Matches reminder_time against raw millisecond values, the same form putReminderTime(long)
    // stores.
    public SummaryTimeSelection reminderTime(long... value) {
        addEquals(SummaryTimeColumns.REMINDER_TIME, toObjectArray(value));
        return this;
    }

    // After is strict; AfterEq also matches a reminder exactly at the given time.
    public SummaryTimeSelection reminderTimeAfter(Date value) {
        addGreaterThan(SummaryTimeColumns.REMINDER_TIME, value);
        return this;
    }

    public SummaryTimeSelection reminderTimeAfterEq(Date value) {
        addGreaterThanOrEquals(SummaryTimeColumns.REMINDER_TIME, value);
        return this;
    }

    public SummaryTimeSelection reminderTimeBefore(Date value) {
        addLessThan(SummaryTimeColumns.REMINDER_TIME, value);
        return this;
    }

    public SummaryTimeSelection reminderTimeBeforeEq(Date value) {
        addLessThanOrEquals(SummaryTimeColumns.REMINDER_TIME, value);
        return this;
    }


}
