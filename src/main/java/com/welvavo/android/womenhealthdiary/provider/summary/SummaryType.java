/*
 * Summary kinds, stored as ordinals, so constant order fixes decoded values.
 */
package com.welvavo.android.womenhealthdiary.provider.summary;

public enum SummaryType {
    MEDICATION,
    ALLERGY
}
