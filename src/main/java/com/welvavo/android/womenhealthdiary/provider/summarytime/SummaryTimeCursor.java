/*
 * Reads summary_time rows through a wrapped cursor. It also exposes summary-table columns that a
 * joined query can return alongside the reminder fields. Columns of enum type hold ordinals that
 * are decoded with values()[n]. Text columns are looked up by name through a cached index that
 * throws if the projection lacks them.
 */
package com.welvavo.android.womenhealthdiary.provider.summarytime;

import android.database.Cursor;

import com.welvavo.android.womenhealthdiary.provider.base.AbstractCursor;
import com.welvavo.android.womenhealthdiary.provider.summary.AdministrationRoute;
import com.welvavo.android.womenhealthdiary.provider.summary.Duration;
import com.welvavo.android.womenhealthdiary.provider.summary.Frequency;
import com.welvavo.android.womenhealthdiary.provider.summary.SummaryType;

import java.util.Date;

/**
 * Cursor wrapper for the {@code summary_time} table.
 */
@SuppressWarnings("unused")
public class SummaryTimeCursor extends AbstractCursor {
    public SummaryTimeCursor(Cursor cursor) {
        super(cursor);
    }

    public long getSummaryId() {
        return getLongOrNull(SummaryTimeColumns.SUMMARY_ID);
    }

    /**
     * Get the {@code reminder_time} value.
     */
    public Date getReminderTime() {
        return getDate(SummaryTimeColumns.REMINDER_TIME);
    }

    /**
     * allergy_desc and the columns read below it are not declared in SummaryTimeColumns. They
     * exist only when the query supplies them, for example through a join with the summary table.
     */
    public String getAllergyDesc() {
        int index = getCachedColumnIndexOrThrow("allergy_desc");
        return getString(index);
    }

    public String getMedicationName() {
        int index = getCachedColumnIndexOrThrow("medication_name");
        return getString(index);
    }

    public String getDosage() {
        int index = getCachedColumnIndexOrThrow("dosage");
        return getString(index);
    }

    public String getNumber() {
        int index = getCachedColumnIndexOrThrow("number");
        return getString(index);
    }

    /**
     * A stored ordinal indexes the constants in declaration order. An ordinal beyond the array
     * length makes the index throw, while a SQL NULL yields null.
     */
    public AdministrationRoute getRoute() {
        Integer value = getIntegerOrNull("route");
        return value == null ? null : AdministrationRoute.values()[value];
    }

    public String getRouteOthers() {
        int index = getCachedColumnIndexOrThrow("route_others");
        return getString(index);
    }

    public Frequency getFrequency() {
        Integer value = getIntegerOrNull("frequency");
        return value == null ? null : Frequency.values()[value];
    }

    public Date getStartDate() {
        return getDate("start_date");
    }

    public Duration getDuration() {
        Integer value = getIntegerOrNull("duration");
        return value == null ? null : Duration.values()[value];
    }

    /**
     * Returns the boxed Integer, so a NULL column stays null rather than becoming zero.
     */
    public Integer getDurationValue() {
        return getIntegerOrNull("duration_value");
    }

    /**
     * Get the {@code alert} value.
     */
    public boolean getAlert() {
        return getBoolean("alert");
    }

    /**
     * Stored 0 decodes to MEDICATION and 1 to ALLERGY.
     */
    public SummaryType getSummaryType() {
        Integer value = getIntegerOrNull("summary_type");
        return value == null ? null : SummaryType.values()[value];
    }
}
