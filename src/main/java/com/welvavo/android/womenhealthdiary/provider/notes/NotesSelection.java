package com.welvavo.android.womenhealthdiary.provider.notes;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import com.welvavo.android.womenhealthdiary.provider.base.AbstractSelection;

import java.util.Date;

/**
 * Selection for the {@code notes} table.
 */
public class NotesSelection extends AbstractSelection<NotesSelection> {
    /**
     * Filters built here apply to the notes content URI.
     */
    @Override
    public Uri uri() {
        return NotesColumns.CONTENT_URI;
    }

    /**
     * Query the given content resolver using this selection.
     * 
     * @param contentResolver The content resolver to query.
     * @param projection A list of which columns to return. Passing null will
     *            return all columns, which is inefficient.
     * @param sortOrder How to order the rows, formatted as an SQL
     *            ORDER BY clause (excluding the ORDER BY itself). Passing null
     *            will use the default sort order, which may be unordered.
     * @return A {@code NotesCursor} object, which is positioned before the
     *         first entry, or null.
     */
    public NotesCursor query(ContentResolver contentResolver, String[] projection, String sortOrder) {
        // ContentResolver.query returns null when no provider answers the URI. That null is
        // returned unwrapped, so callers must check for it.
        Cursor cursor = contentResolver.query(uri(), projection, sel(), args(), sortOrder);
        if (cursor == null) {
            return null;
        }
        // The caller owns the returned cursor and must close it.
        return new NotesCursor(cursor);
    }

    /**
     * Query the given content resolver using this selection.
     * 
     * @param contentResolver The content resolver to query.
     * @param projection A list of which columns to return. Passing null will
     *            return all columns, which is inefficient.
     * @return A {@code NotesCursor} object, which is positioned before the
     *         first entry, or null.
     */
    public NotesCursor query(ContentResolver contentResolver, String[] projection) {
        // A null sort order leaves row order to the provider.
        return query(contentResolver, projection, null);
    }

    /**
     * Query the given content resolver using this selection.
     * 
     * @param contentResolver The content resolver to query.
     * @return A {@code NotesCursor} object, which is positioned before the
     *         first entry, or null.
     */
    public NotesCursor query(ContentResolver contentResolver) {
        // A null projection asks for every column.
        return query(contentResolver, null, null);
    }

    /**
     * A primitive long array is not an Object array, so it is boxed before being handed to
     * addEquals.
     */
    public NotesSelection id(long... value) {
        addEquals("_id", toObjectArray(value));
        return this;
    }

    /**
     * period holds epoch milliseconds, as written by NotesContentValues.putPeriod.
     */
    public NotesSelection period(Date... value) {
        addEquals(NotesColumns.PERIOD, value);
        return this;
    }

    public NotesSelection periodNot(Date... value) {
        addNotEquals(NotesColumns.PERIOD, value);
        return this;
    }

    /**
     * Takes raw epoch milliseconds directly, for callers already holding the stored value.
     */
    public NotesSelection period(Long... value) {
        addEquals(NotesColumns.PERIOD, value);
        return this;
    }

    /**
     * After and Before are strict, and the Eq variants include the boundary. A note whose period
     * equals the bound matches periodAfterEq but not periodAfter.
     */
    public NotesSelection periodAfter(Date value) {
        addGreaterThan(NotesColumns.PERIOD, value);
        return this;
    }

    public NotesSelection periodAfterEq(Date value) {
        addGreaterThanOrEquals(NotesColumns.PERIOD, value);
        return this;
    }

    public NotesSelection periodBefore(Date value) {
        addLessThan(NotesColumns.PERIOD, value);
        return this;
    }

    public NotesSelection periodBeforeEq(Date value) {
        addLessThanOrEquals(NotesColumns.PERIOD, value);
        return this;
    }

    /**
     * Matches the whole stored text. Use notesLike for partial matches.
     */
    public NotesSelection notes(String... value) {
        addEquals(NotesColumns.NOTES, value);
        return this;
    }

    public NotesSelection notesNot(String... value) {
        addNotEquals(NotesColumns.NOTES, value);
        return this;
    }

    public NotesSelection notesLike(String... value) {
        addLike(NotesColumns.NOTES, value);
        return this;
    }
}
