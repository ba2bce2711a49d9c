/*
 * Stores CalorieRecord rows in a single SQLite table with one record per calendar day. Each insert
 * first deletes any row whose date matches the same local midnight, then writes the midnight time
 * as date and the full given time as created_date. Reads always sort by date descending, so the
 * first row is the newest day. The plain methods read and write only the date and the two calorie
 * values, while the methods ending in 2 also handle the profile columns. A shared instance is
 * available through getInstance, but the class can also be built directly.
 */
package com.welvavo.android.womenhealthdiary.wcw.calorierequirement;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class DatabaseHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "wcw_cal.db";
    private static final int SCHEMA_VERSION = 1;
    private static final String TABLE_NAME = "cal";
    private static DatabaseHelper mInstance = null;

    /**
     * Lazily creates one shared helper. Synchronisation makes sure two threads cannot each create
     * one.
     */
    public static synchronized DatabaseHelper getInstance(Context ctx) {
        if (mInstance == null) {
            mInstance = new DatabaseHelper(ctx);
        }
        return mInstance;
    }

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, SCHEMA_VERSION);
    }

    public void onCreate(SQLiteDatabase db) {
        // The date column holds epoch milliseconds of local midnight; remove and isExists match
        // against it exactly.
        db.execSQL("CREATE TABLE cal (_id INTEGER PRIMARY KEY AUTOINCREMENT,date INTEGER, created_date INTEGER,cal DOUBLE, desireCal DOUBLE, weight DOUBLE, height DOUBLE, gender INTEGER, activityRate INTEGER, age INTEGER, target INTEGER);");
    }

    /**
     * With schema version 1 there is no upgrade step.
     */
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    // Strips the time of day so records are keyed by date only
    public void dateOnly(Calendar c) {
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
    }

    /**
     * Returns an open cursor over all rows, newest day first; the caller must close it.
     */
    public Cursor get() {
        return getReadableDatabase().rawQuery("SELECT * FROM cal ORDER BY date DESC ", null);
    }

    /**
     * Returns null on an empty table. Otherwise it returns the newest day's record with only its
     * date and calorie values filled.
     */
    public CalorieRecord getLatest() {
        Cursor c = getReadableDatabase().rawQuery("SELECT * FROM cal ORDER BY date DESC ", null);
        c.moveToFirst();
        if (c == null || c.isAfterLast()) {
            c.close();
            return null;
        }
        Calendar cd = Calendar.getInstance();
        cd.setTime(new Date(c.getLong(c.getColumnIndex("date"))));
        // The profile fields of the result stay zero here; use getLatest2 to read them.
        CalorieRecord calRec = new CalorieRecord(cd, c.getDouble(c.getColumnIndex("cal")), c.getDouble(c.getColumnIndex("desireCal")));
        c.close();
        return calRec;
    }

    public CalorieRecord getLatest2() {
        Cursor c = getReadableDatabase().rawQuery("SELECT * FROM cal ORDER BY date DESC ", null);
        c.moveToFirst();
        if (c == null || c.isAfterLast()) {
            c.close();
            return null;
        }
        Calendar cd = Calendar.getInstance();
        cd.setTime(new Date(c.getLong(c.getColumnIndex("date"))));
        CalorieRecord calRec = new CalorieRecord(cd, c.getDouble(c.getColumnIndex("cal")), c.getDouble(c.getColumnIndex("desireCal")), c.getDouble(c.getColumnIndex("weight")), c.getDouble(c.getColumnIndex("height")), c.getInt(c.getColumnIndex("gender")), c.getInt(c.getColumnIndex("activityRate")), c.getInt(c.getColumnIndex("age")), c.getInt(c.getColumnIndex("target")));
        c.close();
        return calRec;
    }

    /**
     * Builds the full history newest first. An empty table gives an empty list, not null.
     */
    public ArrayList<CalorieRecord> getArray() {
        ArrayList<CalorieRecord> array = new ArrayList<>();
        Cursor c = getReadableDatabase().rawQuery("SELECT * FROM cal ORDER BY date DESC ", null);
        c.moveToFirst();
        while (!c.isAfterLast()) {
            Calendar cd = Calendar.getInstance();
            cd.setTime(new Date(c.getLong(c.getColumnIndex("date"))));
            array.add(new CalorieRecord(cd, c.getDouble(c.getColumnIndex("cal")), c.getDouble(c.getColumnIndex("desireCal"))));
            c.moveToNext();
        }
        c.close();
        return array;
    }

    public ArrayList<CalorieRecord> getArray2() {
        ArrayList<CalorieRecord> array = new ArrayList<>();
        Cursor c = getReadableDatabase().rawQuery("SELECT * FROM cal ORDER BY date DESC ", null);
        c.moveToFirst();
        while (!c.isAfterLast()) {
            Calendar cd = Calendar.getInstance();
            cd.setTime(new Date(c.getLong(c.getColumnIndex("date"))));
            array.add(new CalorieRecord(cd, c.getDouble(c.getColumnIndex("cal")), c.getDouble(c.getColumnIndex("desireCal")), c.getDouble(c.getColumnIndex("weight")), c.getDouble(c.getColumnIndex("height")), c.getInt(c.getColumnIndex("gender")), c.getInt(c.getColumnIndex("activityRate")), c.getInt(c.getColumnIndex("age")), c.getInt(c.getColumnIndex("target"))));
            c.moveToNext();
        }
        c.close();
        return array;
    }

    public void insert(Calendar cal, double calorie, double desireCalorie) {
        // The clone keeps the caller's Calendar unchanged, because dateOnly mutates its argument.
        Calendar realDate = (Calendar) cal.clone();
        // Deleting the same day first keeps one row per day. remove normalises its own copy, so it
        // does not matter that dateOnly runs after it.
        remove(realDate);
        dateOnly(realDate);
        ContentValues cv = new ContentValues();
        // created_date keeps the unnormalised time, while date below gets the time truncated to
        // midnight.
        cv.put("created_date", Long.valueOf(cal.getTime().getTime()));
        cv.put("date", Long.valueOf(realDate.getTime().getTime()));
        cv.put("cal", Double.valueOf(calorie));
        cv.put("desireCal", Double.valueOf(desireCalorie));
        SQLiteDatabase db = getWritableDatabase();
        // Each write opens the writable database and closes it once done.
        db.insert(TABLE_NAME, null, cv);
        db.close();
    }

    /**
     * Same replace-by-day behaviour as insert, but also stores the profile inputs.
     */
    public void insert2(Calendar cal, double calorie, double desireCalorie, double weight, double height, int gender, int activityRate, int age, int target) {
        Calendar realDate = (Calendar) cal.clone();
        remove(realDate);
        dateOnly(realDate);
        ContentValues cv = new ContentValues();
        cv.put("created_date", Long.valueOf(cal.getTime().getTime()));
        cv.put("date", Long.valueOf(realDate.getTime().getTime()));
        cv.put("cal", Double.valueOf(calorie));
        cv.put("desireCal", Double.valueOf(desireCalorie));
        cv.put("weight", Double.valueOf(weight));
        cv.put("height", Double.valueOf(height));
        cv.put("gender", Integer.valueOf(gender));
        cv.put("activityRate", Integer.valueOf(activityRate));
        cv.put("age", Integer.valueOf(age));
        cv.put("target", Integer.valueOf(target));
        SQLiteDatabase db = getWritableDatabase();
        db.insert(TABLE_NAME, null, cv);
        db.close();
    }

    public void remove(Calendar cal) {
        Calendar copy = (Calendar) cal.clone();
        dateOnly(copy);
        SQLiteDatabase db = getWritableDatabase();
        // The key is the midnight epoch value put straight into the where clause. For example, any
        // time on a given day maps to that day's 00:00:00.000 in milliseconds.
        db.delete(TABLE_NAME, "date = " + String.valueOf(copy.getTime().getTime()), null);
        db.close();
    }

    /**
     * True when a row exists for the same local day as the given time, whatever its time of day.
     */
    public boolean isExists(Calendar cal) {
        Calendar copy = (Calendar) cal.clone();
        dateOnly(copy);
        SQLiteDatabase db = getWritableDatabase();
        Cursor c = db.rawQuery("SELECT * FROM cal WHERE date = " + String.valueOf(copy.getTime().getTime()), null);
        c.moveToFirst();
        if (c == null || c.isAfterLast()) {
            c.close();
            db.close();
            return false;
        }
        c.close();
        db.close();
        return true;
    }

    /**
     * Only reports whether the table has at least one row.
     */
    public boolean containRecord() {
        Cursor c = getReadableDatabase().rawQuery("SELECT * FROM cal ORDER BY date DESC ", null);
        c.moveToFirst();
        if (c == null || c.isAfterLast()) {
            c.close();
            return false;
        }
        c.close();
        return true;
    }

    /**
     * Returns the newest row's midnight epoch milliseconds, or 0 when the table is empty.
     */
    public long getLatestRecord() {
        long rs = 0;
        Cursor c = getReadableDatabase().rawQuery("SELECT * FROM cal ORDER BY date DESC ", null);
        c.moveToFirst();
        if (!(c == null || c.isAfterLast())) {
            rs = c.getLong(c.getColumnIndex("date"));
        }
        c.close();
        return rs;
    }

    /**
     * Deletes every row but keeps the table.
     */
    public void flush() {
        SQLiteDatabase db = getWritableDatabase();
        db.execSQL("DELETE FROM cal");
        db.close();
    }
}
