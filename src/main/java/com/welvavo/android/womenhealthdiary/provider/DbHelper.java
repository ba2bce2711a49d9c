/*
 * Opens the app's SQLite file through one shared SQLiteOpenHelper and defines its four tables.
 * getInstance builds the helper once from the application context, picking a constructor by API
 * level. The framework then calls onCreate when a new file is created, onOpen on every open and
 * onUpgrade when DATABASE_VERSION rises. Each of these hooks forwards to a DbHelperCallbacks
 * instance, and onCreate runs the table creation between that object's pre and post hooks.
 */
package com.welvavo.android.womenhealthdiary.provider;

import android.annotation.TargetApi;
import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.DefaultDatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;

/**
 * SQLite database access
 */
public class DbHelper extends SQLiteOpenHelper {

    /**
     * Name of the file the framework opens in the app's database directory; both constructors pass
     * it, so a different name means a different, newly created database.
     */
    public static final String DATABASE_FILE_NAME = "database.db";

    /**
     * Schema version handed to the framework; raising it makes a file saved at a lower version go
     * through onUpgrade.
     */
    private static final int DATABASE_VERSION = 1;

    /**
     * Filled lazily by getInstance and kept in a static field, so every caller after the first
     * gets the same helper.
     */
    private static DbHelper sInstance;

    private final Context mContext;
    private final DbHelperCallbacks mOpenHelperCallbacks;

    private static final String TAG = DbHelper.class.getSimpleName();

    // History Table
    private static final String SQL_CREATE_TABLE_HISTORY = "CREATE TABLE IF NOT EXISTS history ( _id INTEGER PRIMARY KEY AUTOINCREMENT, allergy_desc TEXT, medication_name TEXT, dosage TEXT, number TEXT, route INTEGER, route_others TEXT, frequency INTEGER, start_date INTEGER, duration INTEGER, duration_value INTEGER, alert INTEGER NOT NULL DEFAULT '0', summary_type INTEGER, reminder_time TEXT, date_recorded INTEGER  );";

    // Notes Table
    private static final String SQL_CREATE_TABLE_NOTES = "CREATE TABLE IF NOT EXISTS notes ( _id INTEGER PRIMARY KEY AUTOINCREMENT, period INTEGER, notes TEXT  );";

    // Summary Table
    private static final String SQL_CREATE_TABLE_SUMMARY = "CREATE TABLE IF NOT EXISTS summary ( _id INTEGER PRIMARY KEY AUTOINCREMENT, allergy_desc TEXT, medication_name TEXT, dosage TEXT, number TEXT, route INTEGER, route_others TEXT, frequency INTEGER, start_date INTEGER, duration INTEGER, duration_value INTEGER, alert INTEGER NOT NULL DEFAULT '0', summary_type INTEGER  );";

    // Summary Time Table
    private static final String SQL_CREATE_TABLE_SUMMARY_TIME = "CREATE TABLE IF NOT EXISTS summary_time ( _id INTEGER PRIMARY KEY AUTOINCREMENT, summary_id INTEGER NOT NULL, reminder_time INTEGER NOT NULL , CONSTRAINT fk_summary_id FOREIGN KEY (summary_id) REFERENCES summary (_id) ON DELETE CASCADE );";

    public static DbHelper getInstance(Context context) {
        if (sInstance == null) {
            // Storing the application context rather than the caller's keeps an activity from
            // being held alive by the static field.
            sInstance = newInstance(context.getApplicationContext());
        }
        return sInstance;
    }

    /**
     * The constructor that takes an error handler is not available below Honeycomb, so the older
     * constructor is chosen there.
     */
    private static DbHelper newInstance(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            return newInstancePreHoneycomb(context);
        } else {
            return newInstancePostHoneycomb(context);
        }
    }

    /*
     * Pre Honeycomb.
     */
    private static DbHelper newInstancePreHoneycomb(Context context) {
        return new DbHelper(context, DATABASE_FILE_NAME, null, DATABASE_VERSION);
    }

    private DbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        mContext = context;
        mOpenHelperCallbacks = new DbHelperCallbacks();
    }

    /*
     * Post Honeycomb.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private static DbHelper newInstancePostHoneycomb(Context context) {
        return new DbHelper(context, DATABASE_FILE_NAME, null, DATABASE_VERSION,
                new DefaultDatabaseErrorHandler());
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private DbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version,
            DatabaseErrorHandler errorHandler) {
        super(context, name, factory, version, errorHandler);
        mContext = context;
        mOpenHelperCallbacks = new DbHelperCallbacks();
    }

    /**
     * Runs only when the database file is first created. summary is created before summary_time,
     * whose foreign key refers to it. onPostCreate runs only after all four statements, so
     * anything it inserts finds every table in place.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        mOpenHelperCallbacks.onPreCreate(mContext, db);

        // Create database tables
        db.execSQL(SQL_CREATE_TABLE_HISTORY);
        db.execSQL(SQL_CREATE_TABLE_NOTES);
        db.execSQL(SQL_CREATE_TABLE_SUMMARY);
        db.execSQL(SQL_CREATE_TABLE_SUMMARY_TIME);

        mOpenHelperCallbacks.onPostCreate(mContext, db);
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        // SQLite leaves foreign keys off for each new connection, so they are switched on at every
        // open. Without this, deleting a summary row would not cascade to its summary_time rows.
        // Read-only opens skip the step.
        if (!db.isReadOnly()) {
            setForeignKeyConstraintsEnabled(db);
        }
        mOpenHelperCallbacks.onOpen(mContext, db);
    }

    private void setForeignKeyConstraintsEnabled(SQLiteDatabase db) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            setForeignKeyConstraintsEnabledPreJellyBean(db);
        } else {
            setForeignKeyConstraintsEnabledPostJellyBean(db);
        }
    }

    private void setForeignKeyConstraintsEnabledPreJellyBean(SQLiteDatabase db) {
        db.execSQL("PRAGMA foreign_keys=ON;");
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void setForeignKeyConstraintsEnabledPostJellyBean(SQLiteDatabase db) {
        db.setForeignKeyConstraintsEnabled(true);
    }

    /**
     * The callback's onUpgrade is empty, so a version bump leaves existing tables unchanged.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        mOpenHelperCallbacks.onUpgrade(mContext, db, oldVersion, newVersion);
    }
}
