/*
 * Table cursor wrappers extend it to read columns by name; each name's index is looked up once and
 * cached, and the typed getters return null for SQL NULL instead of a primitive default.
 */
package com.welvavo.android.womenhealthdiary.provider.base;

import android.database.Cursor;
import android.database.CursorWrapper;
import android.provider.BaseColumns;

import java.util.Date;
import java.util.HashMap;

/**
 * Base of the table cursor wrappers: column lookups by name, with SQL NULL read as null.
 */
public abstract class AbstractCursor extends CursorWrapper {
    /**
     * Name to index for this one wrapped cursor, whose column set does not change.
     */
    private final HashMap<String, Integer> mColumnIndexes = new HashMap<String, Integer>();

    public AbstractCursor(Cursor cursor) {
        super(cursor);
    }

    /**
     * Reads the _id column and throws if the projection lacks it.
     */
    public long getId() {
        return getLong(getCachedColumnIndexOrThrow(BaseColumns._ID));
    }

    protected int getCachedColumnIndexOrThrow(String colName) {
        Integer index = mColumnIndexes.get(colName);
        if (index == null) {
            // Throws IllegalArgumentException for a column not in the projection; a failed lookup
            // is not cached.
            index = getColumnIndexOrThrow(colName);
            mColumnIndexes.put(colName, index);
        }
        return index;
    }

    public String getStringOrNull(String colName) {
        int index = getCachedColumnIndexOrThrow(colName);
        return isNull(index) ? null : getString(index);
    }

    public Integer getIntegerOrNull(String colName) {
        int index = getCachedColumnIndexOrThrow(colName);
        return isNull(index) ? null : getInt(index);
    }

    public Long getLongOrNull(String colName) {
        int index = getCachedColumnIndexOrThrow(colName);
        return isNull(index) ? null : getLong(index);
    }

    public Date getDate(String colName) {
        int index = getCachedColumnIndexOrThrow(colName);
        // The column holds epoch millis.
        return isNull(index) ? null : new Date(getLong(index));
    }

    public Boolean getBoolean(String colName) {
        int index = getCachedColumnIndexOrThrow(colName);
        // Any nonzero integer reads as true, zero as false.
        return isNull(index) ? null : getInt(index) != 0;
    }
}
