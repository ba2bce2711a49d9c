package com.welvavo.android.womenhealthdiary.provider.history;

import android.database.Cursor;

import com.welvavo.android.womenhealthdiary.provider.base.AbstractCursor;

import java.util.Date;

/**
 * Cursor wrapper for the {@code history} table.
 */
@SuppressWarnings("unused")
public class HistoryCursor extends AbstractCursor {
    public HistoryCursor(Cursor cursor) {
        super(cursor);
    }

    /**
     * Get the {@code allergy_desc} value.
     * Can be {@code null}.
     */
    public String getAllergyDesc() {
        // Throws if the cursor's projection left this column out, rather than returning null. A
        // null return means the stored value is NULL.
        Integer index = getCachedColumnIndexOrThrow(HistoryColumns.ALLERGY_DESC);
        return getString(index);
    }

    /**
     * Get the {@code medication_name} value.
     * Can be {@code null}.
     */
    public String getMedicationName() {
        Integer index = getCachedColumnIndexOrThrow(HistoryColumns.MEDICATION_NAME);
        return getString(index);
    }

    /**
     * Get the {@code dosage} value.
     * Can be {@code null}.
     */
    public String getDosage() {
        Integer index = getCachedColumnIndexOrThrow(HistoryColumns.DOSAGE);
        return getString(index);
    }

    /**
     * Get the {@code number} value.
     * Can be {@code null}.
     */
    public String getNumber() {
        Integer index = getCachedColumnIndexOrThrow(HistoryColumns.NUMBER);
        return getString(index);
    }

    /**
     * Get the {@code route} value.
     * Can be {@code null}.
     */
    public AdministrationRoute getRoute() {
        Integer intValue = getIntegerOrNull(HistoryColumns.ROUTE);
        // The stored number indexes values() directly. Anything outside 0..5, such as 6, throws
        // ArrayIndexOutOfBoundsException instead of returning null.
        return intValue == null ? null : AdministrationRoute.values()[intValue];
    }

    /**
     * Get the {@code route_others} value.
     * Can be {@code null}.
     */
    public String getRouteOthers() {
        Integer index = getCachedColumnIndexOrThrow(HistoryColumns.ROUTE_OTHERS);
        return getString(index);
    }

    /**
     * Get the {@code frequency} value.
     * Can be {@code null}.
     */
    public Frequency getFrequency() {
        Integer intValue = getIntegerOrNull(HistoryColumns.FREQUENCY);
        // Valid stored values are 0..19. Any other number throws ArrayIndexOutOfBoundsException.
        return intValue == null ? null : Frequency.values()[intValue];
    }

    /**
     * Get the {@code start_date} value.
     */
    public Date getStartDate() {
        return getDate(HistoryColumns.START_DATE);
    }

    /**
     * Get the {@code duration} value.
     * Can be {@code null}.
     */
    public Duration getDuration() {
        Integer intValue = getIntegerOrNull(HistoryColumns.DURATION);
        // Valid stored values are 0..3. Any other number throws ArrayIndexOutOfBoundsException.
        return intValue == null ? null : Duration.values()[intValue];
    }

    /**
     * Get the {@code duration_value} value.
     * Can be {@code null}.
     */
    public Integer getDurationValue() {
        return getIntegerOrNull(HistoryColumns.DURATION_VALUE);
    }

    /**
     * Get the {@code alert} value.
     * Cannot be {@code null}.
     */
    public boolean getAlert() {
        // Returns a primitive because the column is NOT NULL DEFAULT 0.
        return getBoolean(HistoryColumns.ALERT);
    }

    /**
     * Get the {@code summary_type} value.
     * Can be {@code null}.
     */
    public SummaryType getSummaryType() {
        Integer intValue = getIntegerOrNull(HistoryColumns.SUMMARY_TYPE);
        // Depends on SummaryType's constant order matching what putSummaryType wrote; an
        // out-of-range number throws.
        return intValue == null ? null : SummaryType.values()[intValue];
    }

    /**
     * Get the {@code reminder_time} value.
     * Can be {@code null}.
     */
    public String getReminderTime() {
        // Reads text, matching the TEXT type of history.reminder_time.
        Integer index = getCachedColumnIndexOrThrow(HistoryColumns.REMINDER_TIME);
        return getString(index);
    }

    /**
     * Get the {@code date_recorded} value.
     */
    public Date getDateRecorded() {
        return getDate(HistoryColumns.DATE_RECORDED);
    }
}
