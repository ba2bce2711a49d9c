package com.welvavo.android.womenhealthdiary.provider.summary;

import android.content.ContentResolver;
import android.net.Uri;

import com.welvavo.android.womenhealthdiary.provider.base.AbstractContentValues;

import java.util.Date;

/**
 * Content values for the {@code summary} table.
 */
public class SummaryContentValues extends AbstractContentValues {
    
	@Override
    public Uri uri() {
        return SummaryColumns.CONTENT_URI;
    }

	/**
	 * Update row(s) using the values stored by this object and the given
	 * selection.
	 *
	 * @param contentResolver The content resolver to use.
	 * @param where The selection to use (can be null).
	 * @return the number of rows updated
	 */
    public int update(ContentResolver contentResolver, SummarySelection where) {
        // A null selection sends null WHERE and arguments, which updates every row in the summary
        // table.
        return contentResolver.update(uri(), values(), where == null ? null : where.sel(), where == null ? null : where.args());
    }


    /**
     * description of allergy.
     */
    public SummaryContentValues putAllergyDesc(String value) {
        mContentValues.put(SummaryColumns.ALLERGY_DESC, value);
        return this;
    }

    public SummaryContentValues putAllergyDescNull() {
        mContentValues.putNull(SummaryColumns.ALLERGY_DESC);
        return this;
    }


    /**
     * medication name.
     */
    public SummaryContentValues putMedicationName(String value) {
        mContentValues.put(SummaryColumns.MEDICATION_NAME, value);
        return this;
    }

    public SummaryContentValues putMedicationNameNull() {
        mContentValues.putNull(SummaryColumns.MEDICATION_NAME);
        return this;
    }


    /**
     * medication dosage.
     */
    public SummaryContentValues putDosage(String value) {
        mContentValues.put(SummaryColumns.DOSAGE, value);
        return this;
    }

    public SummaryContentValues putDosageNull() {
        mContentValues.putNull(SummaryColumns.DOSAGE);
        return this;
    }


    /**
     * number of doses take per time.
     */
    public SummaryContentValues putNumber(String value) {
        mContentValues.put(SummaryColumns.NUMBER, value);
        return this;
    }

    public SummaryContentValues putNumberNull() {
        mContentValues.putNull(SummaryColumns.NUMBER);
        return this;
    }


    /**
     * Set the {@code ROUTE} value, stored as the enum ordinal.
     */
    public SummaryContentValues putRoute(AdministrationRoute value) {
        // The ordinal is stored, so ORALLY is written as 0 and OTHERS as 5. A null route writes
        // SQL NULL, the same as putRouteNull().
        mContentValues.put(SummaryColumns.ROUTE, value == null ? null : value.ordinal());
        return this;
    }

    public SummaryContentValues putRouteNull() {
        mContentValues.putNull(SummaryColumns.ROUTE);
        return this;
    }


    /**
     * if route is others, put desc here.
     */
    public SummaryContentValues putRouteOthers(String value) {
        // Only meaningful when the route is OTHERS. Nothing here enforces that pairing.
        mContentValues.put(SummaryColumns.ROUTE_OTHERS, value);
        return this;
    }

    public SummaryContentValues putRouteOthersNull() {
        mContentValues.putNull(SummaryColumns.ROUTE_OTHERS);
        return this;
    }


    /**
     * Set the {@code FREQUENCY} value, stored as the enum ordinal.
     */
    public SummaryContentValues putFrequency(Frequency value) {
        // The ordinal is stored, so DAY_12_TIMES is written as 0, DAY_ALTERNATE as 8 and YEAR_ONCE
        // as 19. A null value writes SQL NULL.
        mContentValues.put(SummaryColumns.FREQUENCY, value == null ? null : value.ordinal());
        return this;
    }

    public SummaryContentValues putFrequencyNull() {
        mContentValues.putNull(SummaryColumns.FREQUENCY);
        return this;
    }


    public SummaryContentValues putStartDate(Date value) {
        // The date is stored as epoch milliseconds, so new Date(1000) is written as 1000. A null
        // Date writes SQL NULL, the same as putStartDateNull().
        mContentValues.put(SummaryColumns.START_DATE, value == null ? null : value.getTime());
        return this;
    }

    public SummaryContentValues putStartDateNull() {
        mContentValues.putNull(SummaryColumns.START_DATE);
        return this;
    }

    /**
     * The value is stored unchanged, so it must already be epoch milliseconds.
     */
    public SummaryContentValues putStartDate(Long value) {
        mContentValues.put(SummaryColumns.START_DATE, value);
        return this;
    }


    /**
     * Set the {@code DURATION} value, stored as the enum ordinal.
     */
    public SummaryContentValues putDuration(Duration value) {
        // The ordinal is stored, so DAY_1_TO_30 is written as 0 and LIFE_LONG as 3. A null value
        // writes SQL NULL.
        mContentValues.put(SummaryColumns.DURATION, value == null ? null : value.ordinal());
        return this;
    }

    public SummaryContentValues putDurationNull() {
        mContentValues.putNull(SummaryColumns.DURATION);
        return this;
    }


    /**
     * Set the number for the duration, ie 3 months.
     */
    public SummaryContentValues putDurationValue(Integer value) {
        // A null Integer writes SQL NULL, the same as putDurationValueNull().
        mContentValues.put(SummaryColumns.DURATION_VALUE, value);
        return this;
    }

    public SummaryContentValues putDurationValueNull() {
        mContentValues.putNull(SummaryColumns.DURATION_VALUE);
        return this;
    }


    /**
     * The parameter is a primitive boolean, so this method cannot write NULL, and no putAlertNull
     * exists.
     */
    public SummaryContentValues putAlert(boolean value) {
        mContentValues.put(SummaryColumns.ALERT, value);
        return this;
    }


    /**
     * Set the {@code SUMMARY_TYPE} value, stored as the enum ordinal.
     */
    public SummaryContentValues putSummaryType(SummaryType value) {
        // The ordinal is stored, so MEDICATION is written as 0 and ALLERGY as 1. A null value
        // writes SQL NULL.
        mContentValues.put(SummaryColumns.SUMMARY_TYPE, value == null ? null : value.ordinal());
        return this;
    }

    public SummaryContentValues putSummaryTypeNull() {
        mContentValues.putNull(SummaryColumns.SUMMARY_TYPE);
        return this;
    }
}
