/*
 * Stores one row of calorie figures per calendar day in a single SQLite table and reads the rows
 * back newest first. Each insert first deletes any row whose date column equals that day's
 * midnight timestamp. It then writes the new row with date set to midnight and created_date set to
 * the exact time passed in, so writes made through insert or insert2 keep one row per day. Reads
 * turn the midnight millisecond value back into a Calendar and build CalorieIntakeRecord objects:
 * getArray skips the intake and exp columns, while getArray2 and getLatest include them.
 */
package com.welvavo.android.womenhealthdiary.wcw.calorieIE;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class IntakeDatabaseHelper extends SQLiteOpenHelper {

  private static final String DATABASE_NAME = "wcw_calIntake.db";
  private static final int SCHEMA_VERSION = 1;
  private static final String TABLE_NAME = "intake";
  private static IntakeDatabaseHelper mInstance = null;

  /**
   * Lazily creates one shared helper on the first call; synchronized so two threads cannot both
   * see null and build two. Later calls ignore ctx.
   */
  public static synchronized IntakeDatabaseHelper getInstance(Context ctx) {

      if (mInstance == null) {
          mInstance = new IntakeDatabaseHelper(ctx);
      }
      return mInstance;
  }

  public IntakeDatabaseHelper(Context context) {
    super(context, DATABASE_NAME, null, SCHEMA_VERSION);
  }

  @Override
  public void onCreate(SQLiteDatabase db) {
    // The date column holds the day's midnight in epoch milliseconds and is the key that remove
    // and isExists match on; created_date keeps the full timestamp given to insert.
    db.execSQL("CREATE TABLE " + TABLE_NAME
            + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "date INTEGER, created_date INTEGER, desireCal DOUBLE, totalCal DOUBLE, balance DOUBLE, intake DOUBLE, exp DOUBLE);");
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

  }

  /**
   * Mutates the passed Calendar in place, truncating it to local midnight; for example,
   * 14:35:12.500 becomes 00:00:00.000 on the same day. Callers clone first so their own Calendar
   * keeps its time.
   */
  public void dateOnly(Calendar date) {
    date.set(Calendar.HOUR_OF_DAY, 0);
    date.set(Calendar.MINUTE, 0);
    date.set(Calendar.SECOND, 0);
    date.set(Calendar.MILLISECOND, 0);
  }


  public Cursor get() {
    return getReadableDatabase().rawQuery(
            "SELECT * FROM " + TABLE_NAME + " ORDER BY date DESC ", null);
  }

  public boolean containRecord() {
    Cursor c = getReadableDatabase().rawQuery("SELECT * FROM " + TABLE_NAME + " ORDER BY date DESC ", null);
    c.moveToFirst();
    if (c == null || c.isAfterLast()) {
      c.close();
      return false;
    }

    c.close();
    return true;
  }

  public void insert(Calendar date, double desire, double total, double balance) {
    // Cloning keeps the caller's time of day intact, and that time is stored as created_date.
    // remove truncates its own clone, so calling it before dateOnly still deletes the right day.
    Calendar temp = (Calendar) date.clone();
    remove(temp);
    dateOnly(temp);

    ContentValues cv = new ContentValues();
    // getTime().getTime() converts to epoch milliseconds, the INTEGER form both date columns use.
    cv.put("created_date", date.getTime().getTime());
    cv.put("date", temp.getTime().getTime());
    cv.put("desireCal", desire);
    cv.put("totalCal", total);
    cv.put("balance", balance);

    SQLiteDatabase db = getWritableDatabase();
    db.insert(TABLE_NAME, null, cv);
    db.close();
  }

  /**
   * Same steps as insert, plus the intake and exp columns; rows written by insert leave those two
   * columns without a value.
   */
  public void insert2(Calendar date, double desire, double total, double balance, double intake, double exp) {
    Calendar temp = (Calendar) date.clone();
    remove(temp);
    dateOnly(temp);

    ContentValues cv = new ContentValues();
    cv.put("created_date", date.getTime().getTime());
    cv.put("date", temp.getTime().getTime());
    cv.put("desireCal", desire);
    cv.put("totalCal", total);
    cv.put("balance", balance);
    cv.put("intake", intake);
    cv.put("exp", exp);

    SQLiteDatabase db = getWritableDatabase();
    db.insert(TABLE_NAME, null, cv);
    db.close();
  }

  public void remove(Calendar date) {
    Calendar temp = (Calendar) date.clone();

    dateOnly(temp);

    SQLiteDatabase db = getWritableDatabase();

    // Deletes by exact equality on the midnight value, so it matches only rows whose date was
    // truncated the same way in the same time zone.
    db.delete(TABLE_NAME, "date = " + String.valueOf(temp.getTime().getTime()), null);

    db.close();
  }

  /**
   * Truncates a clone to midnight and reports whether any row has exactly that date value.
   */
  public boolean isExists(Calendar date) {
    Calendar temp = (Calendar) date.clone();
    dateOnly(temp);

    SQLiteDatabase db = getWritableDatabase();
    Cursor c = db.rawQuery("SELECT * FROM " + TABLE_NAME + " WHERE date = " + String.valueOf(temp.getTime().getTime()), null);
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
   * Rows come back newest day first, and each becomes a record through the four-value constructor,
   * so intake and exp stay 0.0 in the results. An empty table gives an empty list.
   */
  public ArrayList<CalorieIntakeRecord> getArray() {
    ArrayList<CalorieIntakeRecord> array = new ArrayList<CalorieIntakeRecord>();

    Cursor c = getReadableDatabase().rawQuery(
            "SELECT * FROM " + TABLE_NAME + " ORDER BY date DESC ", null);

    c.moveToFirst();

    while (!c.isAfterLast()) {
      // Calendar.getInstance supplies the current zone and locale; setTime then replaces its
      // instant with the stored midnight value.
      Calendar cal = Calendar.getInstance();
      cal.setTime(new Date(c.getLong(c.getColumnIndex("date"))));
      double desireCal = c.getDouble(c.getColumnIndex("desireCal"));
      double totalCal = c.getDouble(c.getColumnIndex("totalCal"));
      double balance = c.getDouble(c.getColumnIndex("balance"));

      array.add(new CalorieIntakeRecord(cal, desireCal, totalCal, balance));
      c.moveToNext();
    }
    c.close();

    return array;
  }

  public ArrayList<CalorieIntakeRecord> getArray2() {
    ArrayList<CalorieIntakeRecord> array = new ArrayList<CalorieIntakeRecord>();

    Cursor c = getReadableDatabase().rawQuery(
            "SELECT * FROM " + TABLE_NAME + " ORDER BY date DESC ", null);

    c.moveToFirst();

    while (!c.isAfterLast()) {
      Calendar cal = Calendar.getInstance();
      cal.setTime(new Date(c.getLong(c.getColumnIndex("date"))));
      double desireCal = c.getDouble(c.getColumnIndex("desireCal"));
      double totalCal = c.getDouble(c.getColumnIndex("totalCal"));
      double balance = c.getDouble(c.getColumnIndex("balance"));

      double intake = c.getDouble(c.getColumnIndex("intake"));
      double exp = c.getDouble(c.getColumnIndex("exp"));

      array.add(new CalorieIntakeRecord(cal, desireCal, totalCal, balance, intake, exp));
      c.moveToNext();
    }
    c.close();

    return array;
  }

  /**
   * Reads only the first row of the newest-first query, which is the record with the greatest
   * date, or returns null when the table is empty.
   */
  public CalorieIntakeRecord getLatest() {
    Cursor c = getReadableDatabase().rawQuery(
            "SELECT * FROM " + TABLE_NAME + " ORDER BY date DESC ", null);

    c.moveToFirst();

    CalorieIntakeRecord result = null;

    if (c == null || c.isAfterLast()) {
      result = null;
      c.close();
    } else {
      Calendar cal = Calendar.getInstance();
      cal.setTime(new Date(c.getLong(c.getColumnIndex("date"))));
      double desireCal = c.getDouble(c.getColumnIndex("desireCal"));
      double totalCal = c.getDouble(c.getColumnIndex("totalCal"));
      double balance = c.getDouble(c.getColumnIndex("balance"));

      double intake = c.getDouble(c.getColumnIndex("intake"));
      double exp = c.getDouble(c.getColumnIndex("exp"));
      c.close();

      result = new CalorieIntakeRecord(cal, desireCal, totalCal, balance, intake, exp);
    }

    return result;
  }

  /**
   * Deletes every row but keeps the table itself, so later inserts need no schema setup.
   */
  public void flush() {
    SQLiteDatabase db = getWritableDatabase();

    db.execSQL("DELETE FROM " + TABLE_NAME);

    db.close();
  }


}
