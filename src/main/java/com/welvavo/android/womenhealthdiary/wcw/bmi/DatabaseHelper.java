/*
 * Stores BMI entries in one SQLite table where the date column holds local midnight in
 * milliseconds, so a day is identified by exact equality. insertBMI first deletes that day's row
 * through removeBMI, then inserts a new one. This keeps at most one entry per day as long as
 * writes go through it. The read methods sort by date descending, so the newest day comes first.
 * Callers reach the helper through getInstance or construct it directly, and several methods close
 * the database after use.
 */
package com.welvavo.android.womenhealthdiary.wcw.bmi;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Shared instance handed out by getInstance. It is created once, from the first Context
     * passed.
     */
    private static DatabaseHelper mInstance = null;

    private static final int SCHEMA_VERSION = 1;

    private static final String DATABASE_NAME = "wcw.db";
    private static final String BMI_TABLE_NAME = "bmi";

    public static synchronized DatabaseHelper getInstance(Context ctx) {
        if (mInstance == null) {
            mInstance = new DatabaseHelper(ctx);
        }

        return mInstance;
    }

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, SCHEMA_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {// date , height , weight
        // _id is generated by the database. date is the day at midnight in milliseconds,
        // created_date is the full time of entry, and height and weight are stored as given.
        db.execSQL("CREATE TABLE " + BMI_TABLE_NAME
                + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "date INTEGER, created_date INTEGER," + "height DOUBLE, weight DOUBLE" + ");");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Moves the Calendar itself to 00:00:00.000 of its day in its own time zone, so callers pass a
     * clone when the original must stay unchanged.
     */
    public void dateOnly(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }

    /**
     * Returns an open cursor over all rows, newest day first. The caller has to close it.
     */
    public Cursor getBMI() {
        SQLiteDatabase db = getReadableDatabase();
        return db.rawQuery("SELECT * FROM " + BMI_TABLE_NAME
                + " ORDER BY date DESC ", null);
    }

    /**
     * Copies every row into a BMI object, newest first. An empty table gives an empty list.
     */
    public ArrayList<BMI> getBMIArray() {
        ArrayList<BMI> array = new ArrayList<BMI>();

        SQLiteDatabase db = getReadableDatabase();
        Cursor c = db.rawQuery("SELECT * FROM " + BMI_TABLE_NAME
                + " ORDER BY date DESC ", null);

        c.moveToFirst();
        while (!c.isAfterLast()) {
            Calendar date = Calendar.getInstance();
            date.setTime(new Date(c.getLong(c.getColumnIndex("date"))));

            double height = c.getDouble(c.getColumnIndex("height"));
            double weight = c.getDouble(c.getColumnIndex("weight"));

            BMI obj = new BMI(date, height, weight);

            array.add(obj);

            c.moveToNext();
        }

        c.close();

        return array;
    }

    /**
     * The clone keeps the caller's Calendar unchanged. For example, an entry made at 14:35 is
     * stored with date at 00:00 of that day and created_date at 14:35.
     */
    public void insertBMI(Calendar created, double height, double weight) {
        Calendar date = (Calendar) created.clone();
        // removeBMI normalizes its own copy, so calling it before dateOnly still deletes the
        // matching day's row.
        removeBMI(date);

        dateOnly(date);

        // Replace the record of that day
        ContentValues cv = new ContentValues();

        cv.put("created_date", created.getTime().getTime());
        cv.put("date", date.getTime().getTime());

        cv.put("height", height);
        cv.put("weight", weight);

        SQLiteDatabase db = getWritableDatabase();
        db.insert(BMI_TABLE_NAME, null, cv);

        db.close();
    }

    /**
     * Deletes every row whose date equals the day's midnight in milliseconds. The Calendar passed
     * in is not changed.
     */
    public void removeBMI(Calendar date_param) {
        Calendar date = (Calendar) date_param.clone();
        dateOnly(date);

        SQLiteDatabase db = getWritableDatabase();

        db.delete(BMI_TABLE_NAME, "date = " + String.valueOf(date.getTime().getTime()), null);

        db.close();
    }

    /**
     * True when a row exists for the same day as the given Calendar, whatever its time of day.
     */
    public boolean isBMIexists(Calendar date_param) {
        Calendar date = (Calendar) date_param.clone();
        dateOnly(date);

        SQLiteDatabase db = getWritableDatabase();
        Cursor c = db.rawQuery("SELECT * FROM " + BMI_TABLE_NAME
                + " WHERE date = " + String.valueOf(date.getTime().getTime()), null);
        c.moveToFirst();
        if (c != null && !c.isAfterLast()) {
            c.close();
            db.close();
            return true;
        } else {
            c.close();
            db.close();
            return false;
        }
    }

    /**
     * True when the table has at least one row.
     */
    public boolean containBMIRecord() {
        SQLiteDatabase db = getReadableDatabase();
        Cursor c = db.rawQuery("SELECT * FROM " + BMI_TABLE_NAME
                + " ORDER BY date DESC ", null);

        c.moveToFirst();
        if (c != null && !c.isAfterLast()) {
            c.close();
            return true;
        } else {
            c.close();
            return false;
        }

    }

    /**
     * Midnight of the newest recorded day in milliseconds, or 0 when the table is empty.
     */
    public long getLatestRecord() {
        long res = 0;

        SQLiteDatabase db = getReadableDatabase();
        Cursor c = db.rawQuery("SELECT * FROM " + BMI_TABLE_NAME
                + " ORDER BY date DESC ", null);

        c.moveToFirst();
        if (c != null && !c.isAfterLast()) {
            res = c.getLong(c.getColumnIndex("date"));
        }

        c.close();

        return res;
    }

    /**
     * Removes every row and keeps the table itself.
     */
    public void flushBMI() {
        SQLiteDatabase db = getWritableDatabase();
        db.execSQL("DELETE FROM " + BMI_TABLE_NAME);

        db.close();
    }

}
