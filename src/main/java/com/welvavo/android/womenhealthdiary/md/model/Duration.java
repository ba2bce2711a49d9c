/*
 * Pairs a count with a duration unit from the summary provider and turns a count and unit into
 * display text. equals and hashCode both compare the count and the unit. Each static toString
 * overload ends in the one that takes the summary unit, which picks a plural, formatted or fixed
 * string for each unit.
 */
package com.welvavo.android.womenhealthdiary.md.model;

import android.content.Context;

import com.welvavo.android.womenhealthdiary.R;

public class Duration {

    private final com.welvavo.android.womenhealthdiary.provider.summary.Duration duration;
    private final int value;

    public Duration(int value, com.welvavo.android.womenhealthdiary.provider.summary.Duration duration) {
        this.duration = duration;
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Duration other = (Duration) o;

        if (value != other.value) return false;
        if (duration != other.duration) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = value;
        result = 31 * result + duration.hashCode();
        return result;
    }

    public com.welvavo.android.womenhealthdiary.provider.summary.Duration getDuration() {
        return duration;
    }

    public static String toString(Context context, Duration duration) {
        return toString(context, duration.getValue(), duration.getDuration());
    }

    public static String toString(Context context, int value, com.welvavo.android.womenhealthdiary.provider.summary.Duration duration) {
        String str;
        switch (duration) {
            case DAY_1_TO_30:
                // Days use a plural resource so the wording follows the count. value acts both as
                // the quantity selector and as the format argument, so 1 and 5 can pick different
                // forms.
                str = context.getResources().getQuantityString(R.plurals.day, value, value);
                break;
            case WEEK_5_TO_10:
                // Weeks and months use plain format strings, so their wording does not change with
                // the count.
                str = context.getString(R.string.weeks_text, value);
                break;
            case MONTH_3_TO_12:
                str = context.getString(R.string.months_text, value);
                break;
            // A lifelong duration ignores value.
            case LIFE_LONG:
                str = context.getString(R.string.lifelong_text);
                break;
            // Any unit not listed above produces an empty string.
            default:
                str = "";
                break;
        }
        return str;
    }

    public static String toString(Context context, int value, com.welvavo.android.womenhealthdiary.provider.history.Duration duration) {
        com.welvavo.android.womenhealthdiary.provider.summary.Duration d =
                com.welvavo.android.womenhealthdiary.provider.summary.Duration.values()[duration.ordinal()];
        return Duration.toString(context, value, d);
    }
}
