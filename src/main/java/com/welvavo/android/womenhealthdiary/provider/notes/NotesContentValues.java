package com.welvavo.android.womenhealthdiary.provider.notes;

import android.content.ContentResolver;
import android.net.Uri;

import com.welvavo.android.womenhealthdiary.provider.base.AbstractContentValues;

import java.util.Date;

/**
 * Content values for the {@code notes} table.
 */
public class NotesContentValues extends AbstractContentValues {
    
	@Override
    public Uri uri() {
        return NotesColumns.CONTENT_URI;
    }

	/**
	 * Update row(s) using the values stored by this object and the given
	 * selection.
	 *
	 * @param contentResolver The content resolver to use.
	 * @param where The selection to use (can be null).
	 * @return the number of rows updated
	 */
    public int update(ContentResolver contentResolver, NotesSelection where) {
        // A null selection sends null WHERE and arguments, which updates every row in the notes
        // table.
        return contentResolver.update(uri(), values(), where == null ? null : where.sel(), where == null ? null : where.args());
    }


    /**
     * the date of the note.
     */
    public NotesContentValues putPeriod(Date value) {
        // The date is stored as epoch milliseconds, so new Date(1000) is written as 1000. A null
        // Date writes SQL NULL, the same as putPeriodNull().
        mContentValues.put(NotesColumns.PERIOD, value == null ? null : value.getTime());
        return this;
    }

    public NotesContentValues putPeriodNull() {
        mContentValues.putNull(NotesColumns.PERIOD);
        return this;
    }

    /**
     * The value is stored unchanged, so it must already be epoch milliseconds.
     */
    public NotesContentValues putPeriod(Long value) {
        mContentValues.put(NotesColumns.PERIOD, value);
        return this;
    }


    /**
     * the notes on the date.
     */
    public NotesContentValues putNotes(String value) {
        mContentValues.put(NotesColumns.NOTES, value);
        return this;
    }

    public NotesContentValues putNotesNull() {
        mContentValues.putNull(NotesColumns.NOTES);
        return this;
    }
}
