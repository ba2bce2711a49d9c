/*
 * Duration kinds stored by ordinal, so LIFE_LONG saves as 3.
 */
package com.welvavo.android.womenhealthdiary.provider.history;

public enum Duration {
    DAY_1_TO_30,
    WEEK_5_TO_10,
    MONTH_3_TO_12,
    LIFE_LONG,
}
