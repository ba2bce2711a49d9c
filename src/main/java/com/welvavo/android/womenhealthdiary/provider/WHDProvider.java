/*
 * Routes content URIs to four tables by their index in TABLES: the matcher returns the index for
 * "table" and the index plus ONE_ROW for "table/#", so match % ONE_ROW gives the table and match <
 * ONE_ROW tells a list from a single row. Each operation derives its table, id condition and
 * default sort from that one code and then goes directly to DbHelper's database. Inserts, and
 * updates or deletes that touch rows, notify the uri that was passed in, which is the uri query
 * cursors watch.
 */
package com.welvavo.android.womenhealthdiary.provider;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import com.welvavo.android.womenhealthdiary.provider.history.HistoryColumns;
import com.welvavo.android.womenhealthdiary.provider.notes.NotesColumns;
import com.welvavo.android.womenhealthdiary.provider.summary.SummaryColumns;
import com.welvavo.android.womenhealthdiary.provider.summarytime.SummaryTimeColumns;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The medication diary's provider over DbHelper: one path per table, and "table/#" for one row.
 * A summary_time query that asks for summary columns (or for all columns) joins summary.
 */
public class WHDProvider extends ContentProvider {
    public static final String AUTHORITY = "com.welvavo.android.womenhealthdiary.provider";

    /**
     * TABLES and DEFAULT_ORDERS are parallel arrays, and a table's index here is its matcher code,
     * so reordering them also means changing SUMMARY_TIME.
     */
    private static final String[] TABLES = {HistoryColumns.TABLE_NAME, NotesColumns.TABLE_NAME,
            SummaryColumns.TABLE_NAME, SummaryTimeColumns.TABLE_NAME};
    private static final String[] DEFAULT_ORDERS = {HistoryColumns.DEFAULT_ORDER, NotesColumns.DEFAULT_ORDER,
            SummaryColumns.DEFAULT_ORDER, SummaryTimeColumns.DEFAULT_ORDER};
    /**
     * Index of summary_time in TABLES, the only table a query may join.
     */
    private static final int SUMMARY_TIME = 3;
    /**
     * Offset for single-row codes; it must exceed the table count or codes would collide. With
     * four tables the codes are 0 to 3 and 10 to 13.
     */
    private static final int ONE_ROW = 10;

    private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        for (int i = 0; i < TABLES.length; i++) {
            URI_MATCHER.addURI(AUTHORITY, TABLES[i], i);
            URI_MATCHER.addURI(AUTHORITY, TABLES[i] + "/#", i + ONE_ROW);
        }
    }

    private DbHelper mDbHelper;

    @Override
    public boolean onCreate() {
        mDbHelper = DbHelper.getInstance(getContext());
        return true;
    }

    private static int match(Uri uri) {
        // Unknown paths throw here, before any table lookup.
        int match = URI_MATCHER.match(uri);
        if (match == UriMatcher.NO_MATCH) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return match;
    }

    /** For "table/#" the row id is added to the selection as a parameter. */
    private static String where(Uri uri, int match, String selection) {
        if (match < ONE_ROW) return selection;
        // The id test is qualified with the table name, which keeps it unambiguous when
        // summary_time is joined with summary; a caller selection is bracketed, giving
        // "<table>.<id>=? AND (<selection>)".
        String byId = TABLES[match - ONE_ROW] + "." + SummaryColumns._ID + "=?";
        return TextUtils.isEmpty(selection) ? byId : byId + " AND (" + selection + ")";
    }

    private static String[] whereArgs(Uri uri, int match, String[] selectionArgs) {
        if (match < ONE_ROW) return selectionArgs;
        // The id goes first because the id test comes first in where(); e.g. args {"a"} on a uri
        // ending in 7 become {"7", "a"}.
        String id = uri.getLastPathSegment();
        if (selectionArgs == null) return new String[] {id};
        String[] args = new String[selectionArgs.length + 1];
        args[0] = id;
        System.arraycopy(selectionArgs, 0, args, 1, selectionArgs.length);
        return args;
    }

    @Override
    public String getType(Uri uri) {
        int match = match(uri);
        // The subtype is the table name, with the item prefix for one row and the dir prefix for a
        // list.
        String kind = match < ONE_ROW ? "vnd.android.cursor.dir/" : "vnd.android.cursor.item/";
        return kind + TABLES[match % ONE_ROW];
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        int match = match(uri);
        int table = match % ONE_ROW;
        String from = TABLES[table];
        // The join is added only in this case, so other summary_time queries read a single table.
        if (table == SUMMARY_TIME && SummaryColumns.hasColumns(projection)) {
            from += " LEFT OUTER JOIN " + SummaryColumns.TABLE_NAME + " ON " + SummaryTimeColumns.TABLE_NAME + "."
                    + SummaryTimeColumns.SUMMARY_ID + "=" + SummaryColumns.TABLE_NAME + "." + SummaryColumns._ID;
            projection = joinProjection(projection);
        }
        Cursor cursor = mDbHelper.getReadableDatabase().query(from, projection, where(uri, match, selection),
                whereArgs(uri, match, selectionArgs), null, null, sortOrder == null ? DEFAULT_ORDERS[table] : sortOrder);
        // The cursor watches the exact uri queried, so notifyChange on that uri reaches it.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    /** All columns of both tables, or the given ones with a bare _id taken from summary_time. */
    private static String[] joinProjection(String[] projection) {
        // All summary_time columns followed by summary's from its second column on.
        if (projection == null) {
            ArrayList<String> all = new ArrayList<String>(Arrays.asList(SummaryTimeColumns.FULL_PROJECTION));
            all.addAll(Arrays.asList(SummaryColumns.FULL_PROJECTION).subList(1, SummaryColumns.FULL_PROJECTION.length));
            return all.toArray(new String[all.size()]);
        }
        // Cloned so the caller's array is left unchanged.
        String[] res = projection.clone();
        for (int i = 0; i < res.length; i++) {
            // A bare _id would be ambiguous in the join, so it is swapped for summary_time's first
            // full-projection column.
            if (SummaryTimeColumns._ID.equals(res[i])) res[i] = SummaryTimeColumns.FULL_PROJECTION[0];
        }
        return res;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        int match = match(uri);
        // insertOrThrow raises SQLException on failure instead of returning -1; on a "table/#" uri
        // the new id is appended after the given one.
        long rowId = mDbHelper.getWritableDatabase().insertOrThrow(TABLES[match % ONE_ROW], null, values);
        Uri res = ContentUris.withAppendedId(uri, rowId);
        // Notifies the uri passed in, not the new row's uri.
        notifyChange(uri);
        return res;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int match = match(uri);
        int count = mDbHelper.getWritableDatabase().update(TABLES[match % ONE_ROW], values,
                where(uri, match, selection), whereArgs(uri, match, selectionArgs));
        // Changes that touch no row send no notification.
        if (count > 0) notifyChange(uri);
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int match = match(uri);
        int count = mDbHelper.getWritableDatabase().delete(TABLES[match % ONE_ROW],
                where(uri, match, selection), whereArgs(uri, match, selectionArgs));
        if (count > 0) notifyChange(uri);
        return count;
    }

    /** The whole batch runs in one transaction, so a save is stored entirely or not at all. */
    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations)
            throws OperationApplicationException {
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        // super.applyBatch runs each operation through this provider's insert, update and delete,
        // which use the same mDbHelper; an exception skips setTransactionSuccessful, so
        // endTransaction rolls the whole batch back.
        db.beginTransaction();
        try {
            ContentProviderResult[] results = super.applyBatch(operations);
            db.setTransactionSuccessful();
            return results;
        } finally {
            db.endTransaction();
        }
    }

    private void notifyChange(Uri uri) {
        // A null observer means no registered observer is skipped.
        getContext().getContentResolver().notifyChange(uri, null);
    }
}
