package com.welvavo.android.womenhealthdiary.provider.history;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import com.welvavo.android.womenhealthdiary.provider.base.AbstractSelection;

import java.util.Date;

/**
 * Selection for the {@code history} table.
 */
public class HistorySelection extends AbstractSelection<HistorySelection> {
    /**
     * Every query, update or delete built from this selection goes to the history content URI.
     * sel() and args() supply the WHERE clause and its bound arguments.
     */
    @Override
    public Uri uri() {
        return HistoryColumns.CONTENT_URI;
    }

    /**
     * Query the given content resolver using this selection.
     * 
     * @param contentResolver The content resolver to query.
     * @param projection A list of which columns to return. Passing null will
     *            return all columns, which is inefficient.
     * @param sortOrder How to order the rows, formatted as an SQL
     *            ORDER BY clause (excluding the ORDER BY itself). Passing null
     *            will use the default sort order, which may be unordered.
     * @return A {@code HistoryCursor} object, which is positioned before the
     *         first entry, or null.
     */
    public HistoryCursor query(ContentResolver contentResolver, String[] projection, String sortOrder) {
        // ContentResolver.query returns null when no provider answers the URI. The null is passed
        // on unwrapped, so callers must check for it before use.
        Cursor cursor = contentResolver.query(uri(), projection, sel(), args(), sortOrder);
        if (cursor == null) {
            return null;
        }
        // The caller owns the returned cursor and must close it.
        return new HistoryCursor(cursor);
    }

    /**
     * Query the given content resolver using this selection.
     * 
     * @param contentResolver The content resolver to query.
     * @param projection A list of which columns to return. Passing null will
     *            return all columns, which is inefficient.
     * @return A {@code HistoryCursor} object, which is positioned before the
     *         first entry, or null.
     */
    public HistoryCursor query(ContentResolver contentResolver, String[] projection) {
        // A null sort order leaves row order to the provider.
        return query(contentResolver, projection, null);
    }

    /**
     * Query the given content resolver using this selection.
     * 
     * @param contentResolver The content resolver to query.
     * @return A {@code HistoryCursor} object, which is positioned before the
     *         first entry, or null.
     */
    public HistoryCursor query(ContentResolver contentResolver) {
        // A null projection asks for every column.
        return query(contentResolver, null, null);
    }

    /**
     * A primitive long array is not an Object array, so it is boxed before being handed to
     * addEquals, which also receives the String and enum arrays.
     */
    public HistorySelection id(long... value) {
        addEquals("_id", toObjectArray(value));
        return this;
    }

    public HistorySelection allergyDesc(String... value) {
        addEquals("allergy_desc", value);
        return this;
    }

    public HistorySelection allergyDescNot(String... value) {
        addNotEquals("allergy_desc", value);
        return this;
    }

    public HistorySelection allergyDescLike(String... value) {
        addLike("allergy_desc", value);
        return this;
    }

    public HistorySelection medicationName(String... value) {
        addEquals("medication_name", value);
        return this;
    }

    public HistorySelection medicationNameNot(String... value) {
        addNotEquals("medication_name", value);
        return this;
    }

    public HistorySelection medicationNameLike(String... value) {
        addLike("medication_name", value);
        return this;
    }

    public HistorySelection dosage(String... value) {
        addEquals("dosage", value);
        return this;
    }

    public HistorySelection dosageNot(String... value) {
        addNotEquals("dosage", value);
        return this;
    }

    public HistorySelection dosageLike(String... value) {
        addLike("dosage", value);
        return this;
    }

    public HistorySelection number(String... value) {
        addEquals("number", value);
        return this;
    }

    public HistorySelection numberNot(String... value) {
        addNotEquals("number", value);
        return this;
    }

    public HistorySelection numberLike(String... value) {
        addLike("number", value);
        return this;
    }

    public HistorySelection route(AdministrationRoute... value) {
        addEquals("route", value);
        return this;
    }

    public HistorySelection routeNot(AdministrationRoute... value) {
        addNotEquals("route", value);
        return this;
    }

    public HistorySelection routeOthers(String... value) {
        addEquals("route_others", value);
        return this;
    }

    public HistorySelection routeOthersNot(String... value) {
        addNotEquals("route_others", value);
        return this;
    }

    public HistorySelection routeOthersLike(String... value) {
        addLike("route_others", value);
        return this;
    }

    public HistorySelection frequency(Frequency... value) {
        addEquals("frequency", value);
        return this;
    }

    public HistorySelection frequencyNot(Frequency... value) {
        addNotEquals("frequency", value);
        return this;
    }

    public HistorySelection startDate(Date... value) {
        addEquals("start_date", value);
        return this;
    }

    public HistorySelection startDateNot(Date... value) {
        addNotEquals("start_date", value);
        return this;
    }

    /**
     * This overload takes raw epoch milliseconds, for callers that already hold the stored column
     * value instead of a Date.
     */
    public HistorySelection startDate(Long... value) {
        addEquals("start_date", value);
        return this;
    }

    /**
     * After and Before are strict. The Eq variants include the boundary. For example,
     * startDateAfter(d) skips a row whose start_date equals d, while startDateAfterEq(d) keeps it.
     */
    public HistorySelection startDateAfter(Date value) {
        addGreaterThan("start_date", value);
        return this;
    }

    public HistorySelection startDateAfterEq(Date value) {
        addGreaterThanOrEquals("start_date", value);
        return this;
    }

    public HistorySelection startDateBefore(Date value) {
        addLessThan("start_date", value);
        return this;
    }

    public HistorySelection startDateBeforeEq(Date value) {
        addLessThanOrEquals("start_date", value);
        return this;
    }

    public HistorySelection duration(Duration... value) {
        addEquals("duration", value);
        return this;
    }

    public HistorySelection durationNot(Duration... value) {
        addNotEquals("duration", value);
        return this;
    }

    /**
     * duration_value is the number paired with duration, as in 3 for three months.
     */
    public HistorySelection durationValue(Integer... value) {
        addEquals("duration_value", value);
        return this;
    }

    public HistorySelection durationValueNot(Integer... value) {
        addNotEquals("duration_value", value);
        return this;
    }

    /**
     * The range filters take a primitive int, so a null bound cannot be passed.
     */
    public HistorySelection durationValueGt(int value) {
        addGreaterThan("duration_value", value);
        return this;
    }

    public HistorySelection durationValueGtEq(int value) {
        addGreaterThanOrEquals("duration_value", value);
        return this;
    }

    public HistorySelection durationValueLt(int value) {
        addLessThan("duration_value", value);
        return this;
    }

    public HistorySelection durationValueLtEq(int value) {
        addLessThanOrEquals("duration_value", value);
        return this;
    }

    /**
     * A single boolean is wrapped in a one-element array so that it can reuse addEquals.
     */
    public HistorySelection alert(boolean value) {
        addEquals("alert", toObjectArray(value));
        return this;
    }

    public HistorySelection summaryType(SummaryType... value) {
        addEquals("summary_type", value);
        return this;
    }

    public HistorySelection summaryTypeNot(SummaryType... value) {
        addNotEquals("summary_type", value);
        return this;
    }

    public HistorySelection reminderTime(String... value) {
        addEquals("reminder_time", value);
        return this;
    }

    public HistorySelection reminderTimeNot(String... value) {
        addNotEquals("reminder_time", value);
        return this;
    }

    public HistorySelection reminderTimeLike(String... value) {
        addLike("reminder_time", value);
        return this;
    }

    public HistorySelection dateRecorded(Date... value) {
        addEquals("date_recorded", value);
        return this;
    }

    public HistorySelection dateRecordedNot(Date... value) {
        addNotEquals("date_recorded", value);
        return this;
    }

    /**
     * This overload takes raw epoch milliseconds, matching the Long overload of startDate.
     */
    public HistorySelection dateRecorded(Long... value) {
        addEquals("date_recorded", value);
        return this;
    }

    /**
     * These are strict, like the start_date filters; use the Eq variants to include rows equal to
     * the bound.
     */
    public HistorySelection dateRecordedAfter(Date value) {
        addGreaterThan("date_recorded", value);
        return this;
    }

    public HistorySelection dateRecordedAfterEq(Date value) {
        addGreaterThanOrEquals("date_recorded", value);
        return this;
    }

    public HistorySelection dateRecordedBefore(Date value) {
        addLessThan("date_recorded", value);
        return this;
    }

    public HistorySelection dateRecordedBeforeEq(Date value) {
        addLessThanOrEquals("date_recorded", value);
        return this;
    }
}
