/*
 * Stores a health diary in a local SQLite file: BMI measurements, per-day status codes for period,
 * bleeding, pain and symptoms, free-text notes, and coded health records with optional lab values.
 * Each method that takes a Calendar clones it and passes the clone to dateOnly, so the caller's
 * object is left unchanged. The date key is the epoch milliseconds of that day's midnight, so
 * writes and lookups for the same calendar day match whatever time of day was passed. Queries that
 * return a Cursor leave closing it to the caller, while the boolean, int, String and list helpers
 * close their own cursor before returning.
 */
package com.welvavo.android.womenhealthdiary.hs;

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
     * Passed to SQLiteOpenHelper, which calls onCreate when the file does not yet exist and
     * onUpgrade when the stored version is lower than this value.
     */
    private static final int SCHEMA_VERSION=1;
    private static final String DATABASE_NAME = "whd.db";
    
    private static final String BMI_TABLE_NAME = "bmi";
    /**
     * The string value is the actual table name on disk, so it must stay as written or existing
     * databases will not be found; it is public so callers can pass it to insertStatus.
     */
    public static final String PERIOD_TABLE_NAME = "peroid";
    public static final String BLEED_TABLE_NAME = "bleeding";
    public static final String PAIN_TABLE_NAME = "pain";
    public static final String SYMPTOMS_TABLE_NAME = "symptoms";
    public static final String NOTE_TABLE_NAME = "notes";
    private static final String HS_TABLE_NAME = "hs";
   
    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, SCHEMA_VERSION);
    }
    
    
    @Override
    public void onCreate(SQLiteDatabase db) {
    	// Runs once, when the database file is first created. In the bmi table, date holds the
    	// midnight key used for lookups, and created_date holds the full timestamp of the entry.
    	db.execSQL("CREATE TABLE " + BMI_TABLE_NAME + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
        		+ "date INTEGER, created_date INTEGER,"  
        		+ "height DOUBLE, weight DOUBLE);");  
        db.execSQL("CREATE TABLE " + PERIOD_TABLE_NAME + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
        		+ "date INTEGER, status INTEGER);");  
        db.execSQL("CREATE TABLE " + BLEED_TABLE_NAME + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
        		+ "date INTEGER, status INTEGER);");  
        db.execSQL("CREATE TABLE " + PAIN_TABLE_NAME + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
        		+ "date INTEGER, status INTEGER);");  
        db.execSQL("CREATE TABLE " + SYMPTOMS_TABLE_NAME + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
        		+ "date INTEGER, status INTEGER);");  
        db.execSQL("CREATE TABLE " + NOTE_TABLE_NAME + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
        		+ "date INTEGER, note STRING);");  
        // One table holds three kinds of rows, told apart by the record code. addRecord fills
        // extra, addSLERecord fills the sle_ columns and addFSLRecord fills the fsl_ columns;
        // columns not filled by a given insert stay null.
        db.execSQL("CREATE TABLE " + HS_TABLE_NAME + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
        		+ "date INTEGER, record INTEGER, extra STRING, sle_fbs_fg STRING, sle_gtt_fg STRING," +
        		" sle_gtt_1h STRING, sle_gtt_2h STRING, sle_ha1c STRING," +
        		" fsl_total STRING, fsl_hdl STRING, fsl_ldl STRING, fsl_trig STRING, fsl_vldl STRING, fsl_ratio STRING);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
    
    /**
     * Mutates the given Calendar in place: 14:35:12.250 on a day becomes 00:00:00.000 of that same
     * day in the Calendar's own time zone. The resulting millis therefore depend on that zone, so
     * the same day seen in another zone gives a different key.
     */
    public void dateOnly(Calendar date) {
    	date.set(Calendar.HOUR_OF_DAY, 0);
 		date.set(Calendar.MINUTE, 0);
 		date.set(Calendar.SECOND, 0);
 		date.set(Calendar.MILLISECOND, 0);
    }
    

	
	/**
	 * Newest day first; the returned Cursor is open and the caller must close it.
	 */
	public Cursor getBMI() {
		return getReadableDatabase().rawQuery("SELECT _id, date, created_date, height, weight FROM " + BMI_TABLE_NAME +  " ORDER BY date DESC ", null);
	}
	
	/**
	 * Returns the full created_date timestamp of the row with the latest day key, or 0 when the
	 * table is empty. insertBMI clears the day before inserting, so rows inserted through it never
	 * share a day key.
	 */
	public long getLatestRecord() {
		long value = 0;
		Cursor c =  getReadableDatabase().rawQuery("SELECT _id, date, created_date, height, weight FROM " + BMI_TABLE_NAME +  " ORDER BY date DESC ", null);
		c.moveToFirst();
		if(c != null && !c.isAfterLast()) {
			value = c.getLong(c.getColumnIndex("created_date"));
		}
		c.close();
		return value;
	}
	
	/**
	 * Deletes any existing entry for the same day first, so each day keeps at most one BMI row
	 * from this method. removeBMI truncates its own copy, so passing the not-yet-truncated clone
	 * is fine.
	 */
	public void insertBMI(Calendar date, double height, double weight) {
		Calendar temp = (Calendar)date.clone();
		removeBMI(temp);
		dateOnly(temp);
		ContentValues cv=new ContentValues();   
		// Uses the caller's untruncated time. For example, a call at 09:15 stores 09:15 here and
		// that day's midnight in date.
		cv.put("created_date", date.getTime().getTime());
        cv.put("date", temp.getTime().getTime());
        cv.put("height", height);
        cv.put("weight", weight);
        getWritableDatabase().insert(BMI_TABLE_NAME, null, cv);
	}
	
	public void removeBMI(Calendar date) {
		Calendar temp = (Calendar)date.clone();
 		dateOnly(temp);
		getWritableDatabase().delete(BMI_TABLE_NAME, "date = " + String.valueOf(temp.getTime().getTime()), null);
	}
	
	/**
	 * Only checks for a row with the day's midnight key; height and weight are not read.
	 */
	public boolean isBMIexists(Calendar date) {
		boolean result = false;
		Calendar temp = (Calendar)date.clone();
 		dateOnly(temp);
		Cursor c =  getReadableDatabase().rawQuery("SELECT _id, date, created_date, height, weight FROM " + BMI_TABLE_NAME + " WHERE date = " + String.valueOf(temp.getTime().getTime()), null);
		c.moveToFirst();
		if(c != null && !c.isAfterLast()) {
			result = true;
			c.close();
		}
		else {
			c.close();
		}
		return result;
	}
	
	/**
	 * True when at least one BMI row exists on any day.
	 */
	public boolean containBMIRecord() {
		boolean result = false;
		Cursor c =  getReadableDatabase().rawQuery("SELECT _id, date, created_date, height, weight FROM " + BMI_TABLE_NAME +  " ORDER BY date DESC ", null);
		c.moveToFirst();
		if(c != null && !c.isAfterLast()) {
			result = true;
			c.close();
		}
		else {
			c.close();
		}
		return result;
	}
	
	/**
	 * Deletes every BMI row; the other tables are untouched.
	 */
	public void flushBMI() {
		getWritableDatabase().execSQL("DELETE FROM " + BMI_TABLE_NAME);
	}
	
	/**
	 * Returns only period rows, newest day first, as an open Cursor.
	 */
	public Cursor getHistory() {
		return getReadableDatabase().rawQuery("SELECT _id, date, status FROM " + PERIOD_TABLE_NAME +  " ORDER BY date DESC ", null);
	}
	
	/**
	 * Returns every status stored for the day, in cursor order, and duplicates are kept. With no
	 * rows it returns null rather than an empty list, so callers must check for null.
	 */
	public ArrayList<Integer> getSymptomStatus(Calendar date) {
		ArrayList<Integer> list = null;
		Calendar temp = (Calendar)date.clone();
 		dateOnly(temp);
		Cursor c =  getReadableDatabase().rawQuery("SELECT _id, date, status FROM " + SYMPTOMS_TABLE_NAME + " WHERE date = " + String.valueOf(temp.getTime().getTime()), null);
		c.moveToFirst();
		if(c != null && !c.isAfterLast()) {
			list = new ArrayList<Integer>();
			while(!c.isAfterLast()) {
				list.add(c.getInt(c.getColumnIndex("status")));
				c.moveToNext();
			}

		}
		c.close();
		return list;
	}
	
	/**
	 * Returns the status of the first matching row, or 0 when the day has none. A stored 0
	 * therefore looks the same as a day with no entry. getPainStatus and getBleedStatus follow the
	 * same pattern on their own tables.
	 */
	public int getPeriodStatus(Calendar date) {
		int status = 0;
		Calendar temp = (Calendar)date.clone();
 		dateOnly(temp);
		Cursor c =  getReadableDatabase().rawQuery("SELECT _id, date, status FROM " + PERIOD_TABLE_NAME + " WHERE date = " + String.valueOf(temp.getTime().getTime()), null);
		c.moveToFirst();
		if(c != null && !c.isAfterLast()) {
			status = c.getInt(c.getColumnIndex("status"));
			c.close();
		}
		else {
			status = 0;
			c.close();
		}
		return status;
	}
	
	public int getPainStatus(Calendar date) {
		int status = 0;
		Calendar temp = (Calendar)date.clone();
 		dateOnly(temp);
		Cursor c =  getReadableDatabase().rawQuery("SELECT _id, date, status FROM " + PAIN_TABLE_NAME + " WHERE date = " + String.valueOf(temp.getTime().getTime()), null);
		c.moveToFirst();
		if(c != null && !c.isAfterLast()) {
			status = c.getInt(c.getColumnIndex("status"));
			c.close();
		}
		else {
			status = 0;
			c.close();
		}
		return status;
	}
	
	public int getBleedStatus(Calendar date) {
		int status = 0;
		Calendar temp = (Calendar)date.clone();
 		dateOnly(temp);
		Cursor c =  getReadableDatabase().rawQuery("SELECT _id, date, status FROM " + BLEED_TABLE_NAME + " WHERE date = " + String.valueOf(temp.getTime().getTime()), null);
		c.moveToFirst();
		if(c != null && !c.isAfterLast()) {
			status = c.getInt(c.getColumnIndex("status"));
			c.close();
		}
		else {
			status = 0;
			c.close();
		}
		return status;
	}
	
	/**
	 * Returns the note of the first row for the day, or an empty string when there is none.
	 */
	public String getNote(Calendar date) {
		String note = null;
		Calendar temp = (Calendar)date.clone();
 		dateOnly(temp);
		Cursor c =  getReadableDatabase().rawQuery("SELECT _id, date, note FROM " + NOTE_TABLE_NAME + " WHERE date = " + String.valueOf(temp.getTime().getTime()), null);
		c.moveToFirst();
		if(c != null && !c.isAfterLast()) {
			note = c.getString(c.getColumnIndex("note"));
			c.close();
		}
		else {
			note = "";
			c.close();
		}
		return note;
	}
	
	/**
	 * Every note row, with no ORDER BY, so the row order is whatever SQLite returns.
	 */
	public Cursor getNotes() {
		return getReadableDatabase().rawQuery("SELECT _id, date, note FROM " + NOTE_TABLE_NAME, null);
	}
	
	public void removeNote(Calendar date ) {
		Calendar temp = (Calendar)date.clone();
 		dateOnly(temp);
 		getWritableDatabase().delete(NOTE_TABLE_NAME, "date = " + String.valueOf(temp.getTime().getTime()), null);
	}
	
	/**
	 * Clears all symptom rows for the day; insertStatus never replaces, so this is how a day's
	 * symptom set is reset before new rows are written.
	 */
	public void removeAllSymptomStatus(Calendar date) {
		Calendar temp = (Calendar)date.clone();
 		dateOnly(temp);
		getWritableDatabase().delete(SYMPTOMS_TABLE_NAME, "date = " + String.valueOf(temp.getTime().getTime()), null);
	}
	
	public void removePeriodStatus(Calendar date) {
		Calendar temp = (Calendar)date.clone();
 		dateOnly(temp);
		getWritableDatabase().delete(PERIOD_TABLE_NAME, "date = " + String.valueOf(temp.getTime().getTime()), null);
	}
	
	public void removeBleedStatus( Calendar date) {
		Calendar temp = (Calendar)date.clone();
 		dateOnly(temp);
		getWritableDatabase().delete(BLEED_TABLE_NAME, "date = " + String.valueOf(temp.getTime().getTime()), null);
	}
	public void removePainStatus( Calendar date) {
		Calendar temp = (Calendar)date.clone();
 		dateOnly(temp);
		getWritableDatabase().delete(PAIN_TABLE_NAME, "date = " + String.valueOf(temp.getTime().getTime()), null);
	}
	
	/**
	 * Clears pain, bleeding and period for the day in three separate deletes, not in one
	 * transaction. Symptoms and notes for that day are left in place.
	 */
	public void removeAllStatus(Calendar date) {
		Calendar temp = (Calendar)date.clone();
 		dateOnly(temp);
		getWritableDatabase().delete(PAIN_TABLE_NAME, "date = " + String.valueOf(temp.getTime().getTime()), null);
		getWritableDatabase().delete(BLEED_TABLE_NAME, "date = " + String.valueOf(temp.getTime().getTime()), null);
		getWritableDatabase().delete(PERIOD_TABLE_NAME, "date = " + String.valueOf(temp.getTime().getTime()), null);
	}
	
	/**
	 * tableName is the target table. This adds a row without removing earlier rows for the same
	 * day. The single-value getters read only the first match, and getSymptomStatus returns all
	 * matches.
	 */
	public void insertStatus(int status, Calendar date, String tableName) {
		Calendar temp = (Calendar)date.clone();
 		dateOnly(temp);
		ContentValues cv=new ContentValues();   
        cv.put("date", temp.getTime().getTime());
        cv.put("status", status);
        getWritableDatabase().insert(tableName, null, cv);
    }
	
	/**
	 * Adds a row without removing an earlier note for the day; getNote then returns only the first
	 * match, so callers that replace a note call removeNote first.
	 */
	public void insertNote(String note, Calendar date ) {
		Calendar temp = (Calendar)date.clone();
 		dateOnly(temp);
		ContentValues cv=new ContentValues();
		cv.put("date", temp.getTime().getTime());   
        cv.put("note", note);
        getWritableDatabase().insert(NOTE_TABLE_NAME, null, cv);
    }
    
    /**
     * Empties the five per-day tables; the bmi and hs tables are kept.
     */
    public void flushMMD() {
    	getWritableDatabase().execSQL("DELETE FROM " + PERIOD_TABLE_NAME);
    	getWritableDatabase().execSQL("DELETE FROM " + BLEED_TABLE_NAME);
    	getWritableDatabase().execSQL("DELETE FROM " + PAIN_TABLE_NAME);
    	getWritableDatabase().execSQL("DELETE FROM " + NOTE_TABLE_NAME);
    	getWritableDatabase().execSQL("DELETE FROM " + SYMPTOMS_TABLE_NAME);
    }
    
    /**
     * Writes only date, record and extra; the lab columns of this row stay null.
     */
    public void addRecord(int record, Calendar date, String extra) {
    	Calendar temp = (Calendar)date.clone();
 		dateOnly(temp);
		ContentValues cv=new ContentValues();
		cv.put("date", temp.getTime().getTime());   
        cv.put("record", record);
        cv.put("extra", extra);
        getWritableDatabase().insert(HS_TABLE_NAME, null, cv);
    }
    
    /**
     * value1 to value5 go, in order, to sle_fbs_fg, sle_gtt_fg, sle_gtt_1h, sle_gtt_2h and
     * sle_ha1c.
     */
    public void addSLERecord(int record, Calendar date, String value1, String value2,
    		String value3, String value4, String value5) {
    	Calendar temp = (Calendar)date.clone();
 		dateOnly(temp);
		ContentValues cv=new ContentValues();
		cv.put("date", temp.getTime().getTime());   
        cv.put("record", record);
        cv.put("sle_fbs_fg", value1);
        cv.put("sle_gtt_fg", value2);
        cv.put("sle_gtt_1h", value3);
        cv.put("sle_gtt_2h", value4);
        cv.put("sle_ha1c", value5);
        getWritableDatabase().insert(HS_TABLE_NAME, null, cv);
    }
    
    /**
     * value1 to value6 go, in order, to fsl_total, fsl_hdl, fsl_ldl, fsl_trig, fsl_vldl and
     * fsl_ratio.
     */
    public void addFSLRecord(int record, Calendar date, String value1, String value2,
    		String value3, String value4, String value5, String value6) {
    	Calendar temp = (Calendar)date.clone();
 		dateOnly(temp);
		ContentValues cv=new ContentValues();
		cv.put("date", temp.getTime().getTime());   
        cv.put("record", record);
        cv.put("fsl_total", value1);
        cv.put("fsl_hdl", value2);
        cv.put("fsl_ldl", value3);
        cv.put("fsl_trig", value4);
        cv.put("fsl_vldl", value5);
        cv.put("fsl_ratio", value6);
        getWritableDatabase().insert(HS_TABLE_NAME, null, cv);
    }
    
    /**
     * Returns a new Calendar set to the stored midnight of the newest day that has this record
     * code, or null if there is none. For example, rows keyed at the midnights of the 3rd and the
     * 10th give a Calendar set to 00:00 on the 10th.
     */
    public Calendar getLastDate(int record) {
    	Calendar result = null;
    	Cursor c =  getReadableDatabase().rawQuery("SELECT _id, date, record FROM " + HS_TABLE_NAME + " WHERE record = " + String.valueOf(record) + " ORDER BY date DESC ", null);
    	c.moveToFirst();
    	if(c != null && !c.isAfterLast()) {
    		long num = c.getLong(c.getColumnIndex("date")) ;
    				// Calendar.getInstance uses the default time zone; setTime then overwrites its
    				// time with the stored millis.
    				result = Calendar.getInstance();
    				Date date = new Date(num);
    				result.setTime(date);
    		}
    	c.close();
    	return result;
    }
    
    
    /**
     * Reads extra from the first row matching both day and record code. Returns an empty string
     * when there is no such row.
     */
    public String getString(int record, Calendar date) {
    	String extra = "";
    	Calendar temp = (Calendar)date.clone();
 		dateOnly(temp);
		Cursor c =  getReadableDatabase().rawQuery("SELECT _id, date, record, extra FROM " + HS_TABLE_NAME + " WHERE date = " + String.valueOf(temp.getTime().getTime()) + " and record = " + String.valueOf(record) , null);
		c.moveToFirst();
    	if(c != null && !c.isAfterLast()) {
    		extra = c.getString(c.getColumnIndex("extra"));
    	}
    	c.close();
    	return extra;
    }
    
    /**
     * Matches both the day key and the record code, so the same day with another code gives false.
     */
    public boolean recordExists(int record, Calendar date) {
    	boolean result = false;
    	Calendar temp = (Calendar)date.clone();
 		dateOnly(temp);
		Cursor c =  getReadableDatabase().rawQuery("SELECT _id, date, record FROM " + HS_TABLE_NAME + " WHERE date = " + String.valueOf(temp.getTime().getTime()) + " and record = " + String.valueOf(record), null);
		c.moveToFirst();
		if(c != null && !c.isAfterLast()) {
			result = true;
			c.close();
		}
		else {
			c.close();
		}
		return result;
    }
    
    /**
     * Every returned row shares one day key, so the ORDER BY does not change which rows come back.
     * The open Cursor must be closed by the caller.
     */
    public Cursor getRecord(int record, Calendar date) {
    	Calendar temp = (Calendar)date.clone();
 		dateOnly(temp);
		return getReadableDatabase().rawQuery("SELECT _id, date, record, extra, sle_fbs_fg, sle_gtt_fg, sle_gtt_1h, sle_gtt_2h, sle_ha1c, fsl_total, fsl_hdl, fsl_ldl, fsl_trig, fsl_vldl, fsl_ratio FROM " + HS_TABLE_NAME + " WHERE date = " + String.valueOf(temp.getTime().getTime()) + " and record = " + String.valueOf(record)  + " ORDER BY date DESC ", null);
    }
    
    /**
     * All hs rows of every kind, newest day first, as an open Cursor.
     */
    public Cursor getHS() {
    	return getReadableDatabase().rawQuery("SELECT _id, date, record, extra, sle_fbs_fg, sle_gtt_fg, sle_gtt_1h, sle_gtt_2h, sle_ha1c, fsl_total, fsl_hdl, fsl_ldl, fsl_trig, fsl_vldl, fsl_ratio FROM " + HS_TABLE_NAME + " ORDER BY date DESC ", null);
    }
    
    /**
     * Removes all rows of this record code on that day, whichever add method wrote them.
     */
    public void removeRecord(int record, Calendar date) {
    	Calendar temp = (Calendar)date.clone();
 		dateOnly(temp);
		getWritableDatabase().delete(HS_TABLE_NAME, "date = " + String.valueOf(temp.getTime().getTime()) + " and record = " + String.valueOf(record), null);
    }
    
    /**
     * True when this record code exists on any day.
     */
    public boolean containRecord(int record) {
    	boolean result = false;
    	Cursor c =  getReadableDatabase().rawQuery("SELECT _id, date, record FROM " + HS_TABLE_NAME + " WHERE record = " + String.valueOf(record) + " ORDER BY date DESC ", null);
		c.moveToFirst();
    	if(c != null && !c.isAfterLast()) {
    		result = true;
    		c.close();
    	}
    	else {
    		c.close();
    	}
    	return result;
    }
    
    /**
     * Deletes every hs row; the other tables are untouched.
     */
    public void flushHS() {
    	getWritableDatabase().execSQL("DELETE FROM " + HS_TABLE_NAME);
    }
}
