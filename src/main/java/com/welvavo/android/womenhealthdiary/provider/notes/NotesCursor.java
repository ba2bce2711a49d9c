package com.welvavo.android.womenhealthdiary.provider.notes;

import android.database.Cursor;

import com.welvavo.android.womenhealthdiary.provider.base.AbstractCursor;

import java.util.Date;

/**
 * Cursor wrapper for the {@code notes} table.
 */
public class NotesCursor extends AbstractCursor {
    public NotesCursor(Cursor cursor) {
        super(cursor);
    }

    /**
     * the date of the note.
     * Date/time stored as a long value in milliseconds since the epoch.
     */
    public Date getPeriod() {
        // Reads back the millisecond value written by NotesContentValues.putPeriod.
        return getDate(NotesColumns.PERIOD);
    }

    /**
     * the notes on the date.
     */
    public String getNotes() {
        // The column is found by name, so the query's projection must include the notes column.
        Integer index = getCachedColumnIndexOrThrow(NotesColumns.NOTES);
        return getString(index);
    }
}
