package com.welvavo.android.womenhealthdiary.provider.summary;

import android.database.Cursor;

import com.welvavo.android.womenhealthdiary.provider.base.AbstractCursor;

import java.util.Date;

/**
 * Cursor wrapper for the {@code summary} table.
 */
public class SummaryCursor extends AbstractCursor {
    public SummaryCursor(Cursor cursor) {
        super(cursor);
    }

    /**
     * description of allergy.
     */
    public String getAllergyDesc() {
        // The column is found by name, so the query's projection must include it.
        Integer index = getCachedColumnIndexOrThrow(SummaryColumns.ALLERGY_DESC);
        return getString(index);
    }

    /**
     * medication name.
     */
    public String getMedicationName() {
        Integer index = getCachedColumnIndexOrThrow(SummaryColumns.MEDICATION_NAME);
        return getString(index);
    }

    /**
     * medication dosage.
     */
    public String getDosage() {
        Integer index = getCachedColumnIndexOrThrow(SummaryColumns.DOSAGE);
        return getString(index);
    }

    /**
     * number of doses take per time.
     */
    public String getNumber() {
        Integer index = getCachedColumnIndexOrThrow(SummaryColumns.NUMBER);
        return getString(index);
    }

    /**
     * Get the {@code ROUTE} value.
     * Can be {@code null}.
     */
    public AdministrationRoute getRoute() {
        // SQL NULL maps to null. Any other stored number indexes values(), so anything outside
        // 0..5 throws ArrayIndexOutOfBoundsException.
        Integer intValue = getIntegerOrNull(SummaryColumns.ROUTE);
        if (intValue == null) return null;
        return AdministrationRoute.values()[intValue];
    }

    /**
     * if route is others, put desc here.
     */
    public String getRouteOthers() {
        Integer index = getCachedColumnIndexOrThrow(SummaryColumns.ROUTE_OTHERS);
        return getString(index);
    }

    /**
     * Get the {@code FREQUENCY} value.
     * Can be {@code null}.
     */
    public Frequency getFrequency() {
        // The stored ordinal must be within 0..19, the range of Frequency constants, or the array
        // lookup throws.
        Integer intValue = getIntegerOrNull(SummaryColumns.FREQUENCY);
        if (intValue == null) return null;
        return Frequency.values()[intValue];
    }

    /**
     * Date/time stored as a long value in milliseconds since the epoch.
     */
    public Date getStartDate() {
        // Reads back the millisecond value written by SummaryContentValues.putStartDate.
        return getDate(SummaryColumns.START_DATE);
    }

    /**
     * Get the {@code DURATION} value.
     * Can be {@code null}.
     */
    public Duration getDuration() {
        // The stored ordinal must be within 0..3, the range of Duration constants, or the array
        // lookup throws.
        Integer intValue = getIntegerOrNull(SummaryColumns.DURATION);
        if (intValue == null) return null;
        return Duration.values()[intValue];
    }

    /**
     * Get the number for the duration, ie 3 months.
     * Can be {@code null}.
     */
    public Integer getDurationValue() {
        // SQL NULL comes back as null rather than 0.
        return getIntegerOrNull(SummaryColumns.DURATION_VALUE);
    }

    public boolean getAlert() {
        return getBoolean(SummaryColumns.ALERT);
    }

    /**
     * Get the {@code SUMMARY_TYPE} value.
     * Can be {@code null}.
     */
    public SummaryType getSummaryType() {
        // The stored ordinal must be 0 or 1. Any other number throws
        // ArrayIndexOutOfBoundsException.
        Integer intValue = getIntegerOrNull(SummaryColumns.SUMMARY_TYPE);
        if (intValue == null) return null;
        return SummaryType.values()[intValue];
    }
}
