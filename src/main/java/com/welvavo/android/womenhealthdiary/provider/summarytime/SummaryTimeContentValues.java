package com.welvavo.android.womenhealthdiary.provider.summarytime;

import android.content.ContentResolver;
import android.net.Uri;

import com.welvavo.android.womenhealthdiary.provider.base.AbstractContentValues;

import java.util.Date;

/**
 * Content values wrapper for the {@code summary_time} table.
 */
@SuppressWarnings({"unused", "WeakerAccess"})
public class SummaryTimeContentValues extends AbstractContentValues {
    @Override
    public Uri uri() {
        return SummaryTimeColumns.CONTENT_URI;
    }

    /**
     * Update row(s) using the values stored by this object and the given selection.
     *
     * @param contentResolver The content resolver to use.
     * @param where           The selection to use (can be {@code null}).
     */
    public int update(ContentResolver contentResolver, SummaryTimeSelection where) {
        // A null where becomes a null selection and null args, which by ContentProvider convention
        // matches every row.
        return contentResolver.update(uri(), values(), where == null ? null : where.sel(), where == null ? null : where.args());
    }

    public SummaryTimeContentValues putSummaryId(long value) {
        mContentValues.put(SummaryTimeColumns.SUMMARY_ID, value);
        return this;
    }

    // The Date is stored as epoch milliseconds. A Date one second after the epoch stores 1000.
    // Null is rejected here because getTime() cannot be called on it.
    public SummaryTimeContentValues putReminderTime(Date value) {
        if (value == null) {
            throw new IllegalArgumentException("value for reminderTime must not be null");
        }
        mContentValues.put(SummaryTimeColumns.REMINDER_TIME, value.getTime());
        return this;
    }

    // Takes the millisecond value directly, with no conversion.
    public SummaryTimeContentValues putReminderTime(long value) {
        mContentValues.put(SummaryTimeColumns.REMINDER_TIME, value);
        return this;
    }
}
