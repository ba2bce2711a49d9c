/*
 * Collects column values for a history row through chained put methods and sends them to the
 * content resolver as one update. Each put writes into the inherited mContentValues and returns
 * this, so calls can be chained. Enums are saved as their ordinal and dates as epoch milliseconds,
 * and every nullable column also has a put...Null method. uri directs the update to
 * HistoryColumns.CONTENT_URI.
 */
package com.welvavo.android.womenhealthdiary.provider.history;

import android.content.ContentResolver;
import android.net.Uri;

import com.welvavo.android.womenhealthdiary.provider.base.AbstractContentValues;

import java.util.Date;

/**
 * Content values wrapper for the {@code history} table.
 */
@SuppressWarnings("unused")
public class HistoryContentValues extends AbstractContentValues {
    @Override
    public Uri uri() {
        return HistoryColumns.CONTENT_URI;
    }

    /**
     * Update row(s) using the values stored by this object and the given selection.
     *
     * @param contentResolver The content resolver to use.
     * @param where The selection to use (can be {@code null}).
     */
    public int update(ContentResolver contentResolver, HistorySelection where) {
        // A null where sends a null selection and null arguments; otherwise both the selection
        // text and its arguments come from where. The method returns the row count the resolver
        // reports.
        return contentResolver.update(uri(), values(), where == null ? null : where.sel(), where == null ? null : where.args());
    }

    /**
     * Allergy description.
     */
    public HistoryContentValues putAllergyDesc(String value) {
        mContentValues.put(HistoryColumns.ALLERGY_DESC, value);
        return this;
    }

    public HistoryContentValues putAllergyDescNull() {
        mContentValues.putNull(HistoryColumns.ALLERGY_DESC);
        return this;
    }

    /**
     * Medication name.
     */
    public HistoryContentValues putMedicationName(String value) {
        mContentValues.put(HistoryColumns.MEDICATION_NAME, value);
        return this;
    }

    public HistoryContentValues putMedicationNameNull() {
        mContentValues.putNull(HistoryColumns.MEDICATION_NAME);
        return this;
    }

    /**
     * Specify dosage.
     */
    public HistoryContentValues putDosage(String value) {
        mContentValues.put(HistoryColumns.DOSAGE, value);
        return this;
    }

    public HistoryContentValues putDosageNull() {
        mContentValues.putNull(HistoryColumns.DOSAGE);
        return this;
    }

    public HistoryContentValues putNumber(String value) {
        mContentValues.put(HistoryColumns.NUMBER, value);
        return this;
    }

    public HistoryContentValues putNumberNull() {
        mContentValues.putNull(HistoryColumns.NUMBER);
        return this;
    }

    /**
     * Administration route.
     */
    public HistoryContentValues putRoute(AdministrationRoute value) {
        // Stores the ordinal, so EYE_DROPS is saved as 3, and HistoryCursor.getRoute turns it back
        // into the enum through values(). A null route stores SQL NULL, the same as putRouteNull.
        mContentValues.put(HistoryColumns.ROUTE, value == null ? null : value.ordinal());
        return this;
    }

    public HistoryContentValues putRouteNull() {
        mContentValues.putNull(HistoryColumns.ROUTE);
        return this;
    }

    public HistoryContentValues putRouteOthers(String value) {
        mContentValues.put(HistoryColumns.ROUTE_OTHERS, value);
        return this;
    }

    public HistoryContentValues putRouteOthersNull() {
        mContentValues.putNull(HistoryColumns.ROUTE_OTHERS);
        return this;
    }

    /**
     * Medication frequency.
     */
    public HistoryContentValues putFrequency(Frequency value) {
        // Stores the frequency ordinal, so DAY_1_TIME is saved as 7; changing the enum's order
        // would reinterpret rows already saved.
        mContentValues.put(HistoryColumns.FREQUENCY, value == null ? null : value.ordinal());
        return this;
    }

    public HistoryContentValues putFrequencyNull() {
        mContentValues.putNull(HistoryColumns.FREQUENCY);
        return this;
    }

    /**
     * Start Date.
     */
    public HistoryContentValues putStartDate(Date value) {
        // Saves milliseconds since the epoch from Date.getTime, so a Date one second after the
        // epoch stores 1000. HistoryCursor reads the column back through getDate.
        mContentValues.put(HistoryColumns.START_DATE, value == null ? null : value.getTime());
        return this;
    }

    public HistoryContentValues putStartDateNull() {
        mContentValues.putNull(HistoryColumns.START_DATE);
        return this;
    }

    /**
     * Stores a raw millisecond count. Because both overloads take reference types, a bare null
     * literal does not compile, so callers use putStartDateNull instead.
     */
    public HistoryContentValues putStartDate(Long value) {
        mContentValues.put(HistoryColumns.START_DATE, value);
        return this;
    }

    public HistoryContentValues putDuration(Duration value) {
        // Stores the duration ordinal, so MONTH_3_TO_12 is saved as 2.
        mContentValues.put(HistoryColumns.DURATION, value == null ? null : value.ordinal());
        return this;
    }

    public HistoryContentValues putDurationNull() {
        mContentValues.putNull(HistoryColumns.DURATION);
        return this;
    }

    public HistoryContentValues putDurationValue(Integer value) {
        mContentValues.put(HistoryColumns.DURATION_VALUE, value);
        return this;
    }

    public HistoryContentValues putDurationValueNull() {
        mContentValues.putNull(HistoryColumns.DURATION_VALUE);
        return this;
    }

    /**
     * Takes a primitive boolean, so there is no null variant; the schema's default of 0 applies to
     * inserts that leave the column out.
     */
    public HistoryContentValues putAlert(boolean value) {
        mContentValues.put(HistoryColumns.ALERT, value);
        return this;
    }

    public HistoryContentValues putSummaryType(SummaryType value) {
        // Stores the SummaryType ordinal. HistoryCursor reads the value back by index, so the
        // order of that enum's constants must not change.
        mContentValues.put(HistoryColumns.SUMMARY_TYPE, value == null ? null : value.ordinal());
        return this;
    }

    public HistoryContentValues putSummaryTypeNull() {
        mContentValues.putNull(HistoryColumns.SUMMARY_TYPE);
        return this;
    }

    /**
     * Reminder time.
     */
    public HistoryContentValues putReminderTime(String value) {
        mContentValues.put(HistoryColumns.REMINDER_TIME, value);
        return this;
    }

    public HistoryContentValues putReminderTimeNull() {
        mContentValues.putNull(HistoryColumns.REMINDER_TIME);
        return this;
    }

    /**
     * Date record created.
     */
    public HistoryContentValues putDateRecorded(Date value) {
        // Uses the same millisecond conversion as putStartDate, this time for the date_recorded
        // column.
        mContentValues.put(HistoryColumns.DATE_RECORDED, value == null ? null : value.getTime());
        return this;
    }

    public HistoryContentValues putDateRecordedNull() {
        mContentValues.putNull(HistoryColumns.DATE_RECORDED);
        return this;
    }

    /**
     * As with putStartDate, a bare null is ambiguous between the Date and Long overloads, so
     * callers use putDateRecordedNull.
     */
    public HistoryContentValues putDateRecorded(Long value) {
        mContentValues.put(HistoryColumns.DATE_RECORDED, value);
        return this;
    }
}
