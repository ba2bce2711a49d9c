/*
 * Orders pairs of a Long and a Date by their Date alone, earliest first, ignoring the Long; a pair
 * whose Date is null throws when compared.
 */
package com.welvavo.android.womenhealthdiary.md.util;

import android.util.Pair;

import java.io.Serializable;
import java.util.Comparator;
import java.util.Date;

public class DatePairComparator implements Comparator<Pair<Long, Date>>, Serializable {

    @Override
    public int compare(Pair<Long, Date> lhs, Pair<Long, Date> rhs) {
        return lhs.second.compareTo(rhs.second);
    }
}
