package com.welvavo.android.womenhealthdiary.provider.summary;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import com.welvavo.android.womenhealthdiary.provider.base.AbstractSelection;

import java.util.Date;

/**
 * Selection for the {@code summary} table.
 */
@SuppressWarnings({"unused", "WeakerAccess"})
public class SummarySelection extends AbstractSelection<SummarySelection> {
    // Every query, update and delete built from this selection targets the summary table through
    // this URI.
    @Override
    public Uri uri() {
        return SummaryColumns.CONTENT_URI;
    }

    /**
     * Query the given content resolver using this selection.
     *
     * @param contentResolver The content resolver to query.
     * @param projection      A list of which columns to return. Passing null will return all columns, which is inefficient.
     * @param sortOrder       How to order the rows, formatted as an SQL ORDER BY clause (excluding the ORDER BY itself). Passing null will use the default sort order, which may be unordered.
     * @return A <code>SummaryCursor</code> object, which is positioned before the first entry, or null.
     */
    public SummaryCursor query(ContentResolver contentResolver, String[] projection, String sortOrder) {
        // A null cursor from the resolver is passed back as null instead of being wrapped, so
        // callers must check for it. A wrapped cursor must still be closed by the caller.
        Cursor cursor = contentResolver.query(uri(), projection, sel(), args(), sortOrder);
        if (cursor == null) {
            return null;
        }
        return new SummaryCursor(cursor);
    }

    /**
     * Query the given content resolver using this selection.
     *
     * @param contentResolver The content resolver to query.
     * @param projection      A list of which columns to return. Passing null will return all columns, which is inefficient.
     * @return A <code>SummaryCursor</code> object, which is positioned before the first entry, or null.
     */
    public SummaryCursor query(ContentResolver contentResolver, String[] projection) {
        return query(contentResolver, projection, null);
    }

    /**
     * Query the given content resolver using this selection.
     *
     * @param contentResolver The content resolver to query.
     * @return A <code>SummaryCursor</code> object, which is positioned before the first entry, or null.
     */
    public SummaryCursor query(ContentResolver contentResolver) {
        return query(contentResolver, null, null);
    }

    // The primitive ids are boxed into an Object array because the shared add methods take
    // objects.
    public SummarySelection id(long... value) {
        addEquals("_id", toObjectArray(value));
        return this;
    }

    // Column names here are string literals, so each must match the summary table's column name
    // exactly.
    public SummarySelection allergyDesc(String... value) {
        addEquals("allergy_desc", value);
        return this;
    }

    public SummarySelection allergyDescNot(String... value) {
        addNotEquals("allergy_desc", value);
        return this;
    }

    public SummarySelection allergyDescLike(String... value) {
        addLike("allergy_desc", value);
        return this;
    }

    public SummarySelection medicationName(String... value) {
        addEquals("medication_name", value);
        return this;
    }

    public SummarySelection medicationNameNot(String... value) {
        addNotEquals("medication_name", value);
        return this;
    }

    public SummarySelection medicationNameLike(String... value) {
        addLike("medication_name", value);
        return this;
    }

    public SummarySelection dosage(String... value) {
        addEquals("dosage", value);
        return this;
    }

    public SummarySelection dosageNot(String... value) {
        addNotEquals("dosage", value);
        return this;
    }

    public SummarySelection dosageLike(String... value) {
        addLike("dosage", value);
        return this;
    }

    public SummarySelection number(String... value) {
        addEquals("number", value);
        return this;
    }

    public SummarySelection numberNot(String... value) {
        addNotEquals("number", value);
        return this;
    }

    public SummarySelection numberLike(String... value) {
        addLike("number", value);
        return this;
    }

    // Enum filters and the cursor getters go through the same base class. SummaryTimeCursor turns
    // the stored integer back into an enum by ordinal.
    public SummarySelection route(AdministrationRoute... value) {
        addEquals("route", value);
        return this;
    }

    public SummarySelection routeNot(AdministrationRoute... value) {
        addNotEquals("route", value);
        return this;
    }

    public SummarySelection routeOthers(String... value) {
        addEquals("route_others", value);
        return this;
    }

    public SummarySelection routeOthersNot(String... value) {
        addNotEquals("route_others", value);
        return this;
    }

    public SummarySelection routeOthersLike(String... value) {
        addLike("route_others", value);
        return this;
    }

    public SummarySelection frequency(Frequency... value) {
        addEquals("frequency", value);
        return this;
    }

    public SummarySelection frequencyNot(Frequency... value) {
        addNotEquals("frequency", value);
        return this;
    }

    public SummarySelection startDate(Date... value) {
        addEquals("start_date", value);
        return this;
    }

    public SummarySelection startDateNot(Date... value) {
        addNotEquals("start_date", value);
        return this;
    }

    // This overload matches start_date against raw stored values, not Date objects.
    public SummarySelection startDate(Long... value) {
        addEquals("start_date", value);
        return this;
    }

    // The After and Before filters are strict; the Eq variants also match the boundary value.
    public SummarySelection startDateAfter(Date value) {
        addGreaterThan("start_date", value);
        return this;
    }

    public SummarySelection startDateAfterEq(Date value) {
        addGreaterThanOrEquals("start_date", value);
        return this;
    }

    public SummarySelection startDateBefore(Date value) {
        addLessThan("start_date", value);
        return this;
    }

    public SummarySelection startDateBeforeEq(Date value) {
        addLessThanOrEquals("start_date", value);
        return this;
    }

    public SummarySelection duration(Duration... value) {
        addEquals("duration", value);
        return this;
    }

    public SummarySelection durationNot(Duration... value) {
        addNotEquals("duration", value);
        return this;
    }

    public SummarySelection durationValue(Integer... value) {
        addEquals("duration_value", value);
        return this;
    }

    public SummarySelection durationValueNot(Integer... value) {
        addNotEquals("duration_value", value);
        return this;
    }

    public SummarySelection durationValueGt(int value) {
        addGreaterThan("duration_value", value);
        return this;
    }

    public SummarySelection durationValueGtEq(int value) {
        addGreaterThanOrEquals("duration_value", value);
        return this;
    }

    public SummarySelection durationValueLt(int value) {
        addLessThan("duration_value", value);
        return this;
    }

    public SummarySelection durationValueLtEq(int value) {
        addLessThanOrEquals("duration_value", value);
        return this;
    }

    // Alert takes one boolean, not varargs, so each call adds exactly one equality condition.
    public SummarySelection alert(boolean value) {
        addEquals("alert", toObjectArray(value));
        return this;
    }

    public SummarySelection summaryType(SummaryType... value) {
        addEquals("summary_type", value);
        return this;
    }

    public SummarySelection summaryTypeNot(SummaryType... value) {
        addNotEquals("summary_type", value);
        return this;
    }
}
