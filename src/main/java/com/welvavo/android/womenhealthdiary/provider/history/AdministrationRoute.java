/*
 * Routes saved in history.route by ordinal, ORALLY as 0 through OTHERS as 5.
 */
package com.welvavo.android.womenhealthdiary.provider.history;

public enum AdministrationRoute {
    ORALLY,
    INJECTIONS,
    TOPICAL,
    EYE_DROPS,
    EAR_DROPS,
    OTHERS,
}
