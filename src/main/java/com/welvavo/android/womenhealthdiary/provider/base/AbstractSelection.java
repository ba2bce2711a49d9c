/*
 * Subclasses add typed predicates through the protected add methods, each appending to one SQL
 * text and one argument list in the same order, so every "?" lines up with its argument. Terms are
 * joined only by the caller's and() and or(): nothing is inserted between two add calls and
 * nothing brackets an and/or group. sel() and args() then go to a ContentResolver, as delete does.
 */
package com.welvavo.android.womenhealthdiary.provider.base;

import android.content.ContentResolver;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Builds a WHERE clause with "?" placeholders. Values are stored as the columns hold them: a Date
 * as epoch millis, a Boolean as 1/0, an enum as its ordinal.
 */
public abstract class AbstractSelection<T extends AbstractSelection<?>> {
    private static final String EQ = "=?";
    private static final String NOT_EQ = "<>?";
    private static final String IS_NULL = " IS NULL";
    private static final String IS_NOT_NULL = " IS NOT NULL";

    /**
     * Text and arguments must grow together; a "?" added without its argument shifts every later
     * binding.
     */
    private final StringBuilder mSelection = new StringBuilder();
    private final List<String> mSelectionArgs = new ArrayList<String>(5);

    public abstract Uri uri();

    protected void addEquals(String column, Object[] value) {
        addIn(column, value, EQ, IS_NULL, " IN (");
    }

    protected void addNotEquals(String column, Object[] value) {
        addIn(column, value, NOT_EQ, IS_NOT_NULL, " NOT IN (");
    }

    /**
     * A null array gives "col IS NULL" (IS NOT NULL for the negated form), a single null element
     * gives the same, one value gives "col=?", and two or more give e.g. "col IN (?,?)" with one
     * argument each. An empty array takes the last branch and binds the text "null".
     */
    private void addIn(String column, Object[] value, String single, String nullTest, String in) {
        mSelection.append(column);
        if (value == null) {
            mSelection.append(nullTest);
        } else if (value.length > 1) {
            mSelection.append(in);
            for (int i = 0; i < value.length; i++) {
                mSelection.append("?");
                if (i < value.length - 1) mSelection.append(",");
                mSelectionArgs.add(valueOf(value[i]));
            }
            mSelection.append(")");
        } else if (value.length == 1 && value[0] == null) {
            mSelection.append(nullTest);
        } else {
            mSelection.append(single);
            mSelectionArgs.add(valueOf(value.length == 0 ? null : value[0]));
        }
    }

    protected void addLike(String column, String[] values) {
        // The alternatives are bracketed so the group stands as one term next to and().
        mSelection.append("(");
        for (int i = 0; i < values.length; i++) {
            mSelection.append(column).append(" LIKE ?");
            mSelectionArgs.add(values[i]);
            if (i < values.length - 1) mSelection.append(" OR ");
        }
        mSelection.append(")");
    }

    protected void addGreaterThan(String column, Object value) {
        addCompare(column, ">?", value);
    }

    protected void addGreaterThanOrEquals(String column, Object value) {
        addCompare(column, ">=?", value);
    }

    protected void addLessThan(String column, Object value) {
        addCompare(column, "<?", value);
    }

    protected void addLessThanOrEquals(String column, Object value) {
        addCompare(column, "<=?", value);
    }

    private void addCompare(String column, String op, Object value) {
        mSelection.append(column).append(op);
        mSelectionArgs.add(valueOf(value));
    }

    /**
     * Example: a Date at 1000 millis becomes "1000", Boolean.TRUE becomes "1", and an enum's third
     * constant becomes "2"; anything else uses String.valueOf, so null becomes "null".
     */
    private static String valueOf(Object obj) {
        if (obj instanceof Date) {
            return String.valueOf(((Date) obj).getTime());
        } else if (obj instanceof Boolean) {
            return (Boolean) obj ? "1" : "0";
        } else if (obj instanceof Enum) {
            return String.valueOf(((Enum<?>) obj).ordinal());
        }
        return String.valueOf(obj);
    }

    @SuppressWarnings("unchecked")
    public T and() {
        mSelection.append(" AND ");
        // The unchecked cast returns the subclass type for chaining, so T must be the subclass
        // itself.
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T or() {
        mSelection.append(" OR ");
        return (T) this;
    }

    /**
     * Boxes each long so a list of ids can go through addEquals.
     */
    protected Object[] toObjectArray(long... array) {
        Object[] res = new Object[array.length];
        for (int i = 0; i < array.length; i++) {
            res[i] = array[i];
        }
        return res;
    }

    protected Object[] toObjectArray(Boolean value) {
        return new Object[] {value};
    }

    public String sel() {
        return mSelection.toString();
    }

    public String[] args() {
        int size = mSelectionArgs.size();
        // With no arguments null is returned rather than an empty array.
        if (size == 0) return null;
        return mSelectionArgs.toArray(new String[size]);
    }

    public int delete(ContentResolver contentResolver) {
        // Deletes at the subclass's uri whatever the built clause matches.
        return contentResolver.delete(uri(), sel(), args());
    }
}
