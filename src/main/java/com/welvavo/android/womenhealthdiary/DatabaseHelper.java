/*
 * Stores a health diary in SQLite, with every entry keyed by day. Each date-taking method clones
 * the given Calendar, cuts it to local midnight with dateOnly, and matches that epoch-millisecond
 * value against the date column, so all times within one calendar day share a key. The period,
 * bleeding, pain and symptoms tables hold integer status codes, notes holds text, bmi holds height
 * and weight, and hs holds typed records whose value columns vary by record. Methods returning a
 * Cursor leave closing it to the caller, while the boolean and value getters close their own.
 * Among the insert methods only insertBMI clears that day's row first; the rest append.
 */
package com.welvavo.android.womenhealthdiary;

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
	 * These table names are public because callers pass them as the table argument of
	 * insertStatus. Each must match a name used in the CREATE statements in onCreate.
	 */
	public static final String PERIOD_TABLE_NAME  = "peroid";
	public static final String BLEED_TABLE_NAME   = "bleeding";
	public static final String PAIN_TABLE_NAME    = "pain";
	public static final String NOTE_TABLE_NAME    = "notes";
	public static final String SYMPTOMS_TABLE_NAME = "symptoms";
	private static final String DATABASE_NAME  = "whd.db";
	/**
	 * SQLiteOpenHelper calls onUpgrade when this number rises, and that method leaves the tables
	 * untouched. onCreate runs only when whd.db does not yet exist, so edits to the CREATE
	 * statements reach only new installs.
	 */
	private static final int SCHEMA_VERSION = 1;
	private static final String BMI_TABLE_NAME = "bmi";
	private static final String HS_TABLE_NAME = "hs";

	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, SCHEMA_VERSION);
	}

	/**
	 * Every date column holds epoch milliseconds, and day-keyed columns hold the midnight value
	 * made by dateOnly. hs is one wide table: addRecord, addSLERecord and addFSLRecord each fill
	 * record plus their own group of columns (extra, sle_*, or fsl_*), and the other columns stay
	 * null.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE bmi (_id INTEGER PRIMARY KEY AUTOINCREMENT,date INTEGER, created_date INTEGER,height DOUBLE, weight DOUBLE);");
		db.execSQL("CREATE TABLE peroid (_id INTEGER PRIMARY KEY AUTOINCREMENT,date INTEGER,status INTEGER);");
		db.execSQL("CREATE TABLE bleeding (_id INTEGER PRIMARY KEY AUTOINCREMENT,date INTEGER,status INTEGER);");
		db.execSQL("CREATE TABLE pain (_id INTEGER PRIMARY KEY AUTOINCREMENT,date INTEGER,status INTEGER);");
		db.execSQL("CREATE TABLE symptoms (_id INTEGER PRIMARY KEY AUTOINCREMENT,date INTEGER,status INTEGER);");
	    db.execSQL("CREATE TABLE notes (_id INTEGER PRIMARY KEY AUTOINCREMENT,date INTEGER,note STRING);");
	    db.execSQL("CREATE TABLE hs "
				+ "(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "date INTEGER,record INTEGER, "
				+ "extra STRING, "
				+ "sle_fbs_fg STRING, "
				+ "sle_gtt_fg STRING, "
				+ "sle_gtt_1h STRING, "
				+ "sle_gtt_2h STRING, "
				+ "sle_ha1c STRING, "
				+ "fsl_total STRING, "
				+ "fsl_hdl STRING, "
				+ "fsl_ldl STRING, "
				+ "fsl_trig STRING, "
				+ "fsl_vldl STRING, " 
				+ "fsl_ratio STRING);"); 
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// No need to do anything upgrades for now
	}
	
	/**
	 * Changes the given Calendar in place, cutting it to midnight in that Calendar's own time
	 * zone. For example, 14:35:20.500 on some day becomes 00:00:00.000 on the same day. Every
	 * caller here clones first so the caller's Calendar keeps its time.
	 */
	public void dateOnly(Calendar date){
		date.set(Calendar.HOUR_OF_DAY, 0);
		date.set(Calendar.MINUTE, 0);
		date.set(Calendar.SECOND, 0);
		date.set(Calendar.MILLISECOND, 0);
	}
	
	/**
	 * Returns every BMI row with the newest day first. The caller must close the cursor.
	 */
	public Cursor getBMI() {
		String criteria ="SELECT _id, date, created_date, height, weight FROM "+ BMI_TABLE_NAME + " ORDER BY date DESC ";
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.rawQuery(criteria, null);
		return(cursor);
	}
	
	/**
	 * Returns created_date, the full insert time rather than the midnight key, from the row with
	 * the latest day. Returns 0 when the table is empty.
	 */
	public long getLatestRecord() {
		long millis = 0;
		String criteria ="SELECT _id, date, created_date, height, weight FROM "+ BMI_TABLE_NAME + " ORDER BY date DESC ";
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.rawQuery(criteria, null);
		cursor.moveToFirst();
		if (cursor != null && !cursor.isAfterLast()) {	
			millis = cursor.getLong(cursor.getColumnIndex("created_date"));
		}
		cursor.close();
		return(millis);
	}
	
	/**
	 * Keeps at most one BMI row per day by deleting that day's row before inserting. created_date
	 * stores the exact time passed in, and date stores its midnight.
	 */
	public void insertBMI(Calendar date, double height, double weight){
		Calendar temp = (Calendar) date.clone();
		// Calling this before dateOnly works because removeBMI clones and cuts the date itself.
		removeBMI(temp);
		dateOnly(temp);
		ContentValues cv = new ContentValues();
		cv.put("created_date", date.getTime().getTime());
		cv.put("date", temp.getTime().getTime());
		cv.put("height",height);
		cv.put("weight",weight);
		getWritableDatabase().insert(BMI_TABLE_NAME, null, cv);
	}
	
	public void removeBMI(Calendar date){
		Calendar temp = (Calendar) date.clone();
		dateOnly(temp);
		String where = "date = " + String.valueOf(temp.getTime().getTime());
		getWritableDatabase().delete(BMI_TABLE_NAME, where, null);
	}
	
	/**
	 * True when a BMI row exists for the given day's midnight key.
	 */
	public boolean isBMIexists(Calendar date){
		Calendar temp = (Calendar) date.clone();
		dateOnly(temp);
		String criteria = "SELECT _id, date, created_date, height, weight FROM "+ BMI_TABLE_NAME + 
							" WHERE date = " + String.valueOf(temp.getTime().getTime());
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.rawQuery(criteria, null);
		cursor.moveToFirst();
		boolean result = false;
		if (cursor != null && !cursor.isAfterLast()) {	
			result = true;
			cursor.close();
		}else{
			cursor.close();
		}
		return(result);
	}
	
	/**
	 * True when the bmi table holds at least one row.
	 */
	public boolean containBMIRecord(){
		boolean result = false;
		String criteria ="SELECT _id, date, created_date, height, weight FROM "+ BMI_TABLE_NAME + " ORDER BY date DESC ";
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.rawQuery(criteria, null);
		cursor.moveToFirst();
		if (cursor != null && !cursor.isAfterLast()){
			result = true;
			cursor.close();
		}else{
			cursor.close();
		}
		return(result);
	}
	
	/**
	 * True when the hs table holds any row, of any record type.
	 */
	public boolean containWHSRecord(){
		boolean result = false;
		String criteria ="SELECT * FROM "+ HS_TABLE_NAME + " ORDER BY date DESC ";
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.rawQuery(criteria, null);
		cursor.moveToFirst();
		if (cursor != null && !cursor.isAfterLast()){
			result = true;
			cursor.close();
		}else{
			cursor.close();
		}
		return(result);
	}
	
	/**
	 * Deletes every BMI row. AUTOINCREMENT ids keep counting up from the highest id ever used.
	 */
	public void flushBMI(){
		getWritableDatabase().execSQL("DELETE FROM " + BMI_TABLE_NAME);
	}
	
	
	/**
	 * Returns all period rows with the newest day first. The caller closes the cursor.
	 */
	public Cursor getHistory() {
		String criteria ="SELECT _id, date, status FROM "+ PERIOD_TABLE_NAME + " ORDER BY date DESC ";
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.rawQuery(criteria, null);
		return(cursor);
	}
	
	/**
	 * Collects every symptom status stored for the day, in the order the rows come back;
	 * insertStatus can add several rows per day. Returns null, not an empty list, when the day has
	 * none, so callers must check for null.
	 */
	public ArrayList<Integer> getSymptomStatus(Calendar date) {
		ArrayList<Integer> symptoms = null; 
		Calendar temp = (Calendar) date.clone();
		dateOnly(temp);
		String criteria = "SELECT _id, date, status FROM "+ SYMPTOMS_TABLE_NAME + " WHERE date = " + String.valueOf(temp.getTime().getTime());
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.rawQuery(criteria, null);
		cursor.moveToFirst();
		if (cursor != null && !cursor.isAfterLast()){
			symptoms = new ArrayList<Integer>(); 
		    while (!cursor.isAfterLast()){
			    int status = cursor.getInt(cursor.getColumnIndex("status"));
			    symptoms.add(status);
			    cursor.moveToNext();
		    }
		    cursor.close();
		}else{
			cursor.close();
		}
		return(symptoms);
	}
	
	/**
	 * Reads the status of the first matching row and returns 0 when the day has no row. A stored 0
	 * therefore looks the same as no entry.
	 */
	public int getPeriodStatus(Calendar date) {
		int status = 0;
		Calendar temp = (Calendar) date.clone();
		dateOnly(temp);
		String criteria = "SELECT _id, date, status FROM "+ PERIOD_TABLE_NAME + " WHERE date = " + String.valueOf(temp.getTime().getTime());
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.rawQuery(criteria, null);
		cursor.moveToFirst();
		if (cursor != null && !cursor.isAfterLast()){	
			status = cursor.getInt(cursor.getColumnIndex("status"));
			cursor.close();
		}else{
			cursor.close();
		}
		return(status);
	}
	
	/**
	 * Same lookup as getPeriodStatus, run against the pain table.
	 */
	public int getPainStatus(Calendar date) {
		int status = 0;
		Calendar temp = (Calendar) date.clone();
		dateOnly(temp);
		String criteria = "SELECT _id, date, status FROM "+ PAIN_TABLE_NAME + " WHERE date = " + String.valueOf(temp.getTime().getTime());
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.rawQuery(criteria, null);
		cursor.moveToFirst();
		if (cursor != null && !cursor.isAfterLast()){	
			status = cursor.getInt(cursor.getColumnIndex("status"));
			cursor.close();
		}else{
			cursor.close();
		}
		return(status);
	}
	
	/**
	 * Same lookup as getPeriodStatus, run against the bleeding table.
	 */
	public int getBleedStatus(Calendar date) {
		int status = 0;
		Calendar temp = (Calendar) date.clone();
		dateOnly(temp);
		String criteria = "SELECT _id, date, status FROM "+ BLEED_TABLE_NAME + " WHERE date = " + String.valueOf(temp.getTime().getTime());
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.rawQuery(criteria, null);
		cursor.moveToFirst();
		if (cursor != null && !cursor.isAfterLast()){	
			status = cursor.getInt(cursor.getColumnIndex("status"));
			cursor.close();
		}else{
			cursor.close();
		}
		return(status);
	}
	
	
	/**
	 * Returns the note from the first row for the day, or "" when there is none. insertNote
	 * appends, so a day can hold several notes, and only one of them is returned.
	 */
	public String getNote(Calendar date) {
		String note = "";
		Calendar temp = (Calendar) date.clone();
		dateOnly(temp);
		String criteria = "SELECT _id, date, note FROM "+ NOTE_TABLE_NAME + " WHERE date = " + String.valueOf(temp.getTime().getTime());
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.rawQuery(criteria, null);
		cursor.moveToFirst();
		if (cursor != null && !cursor.isAfterLast()){	
			note = cursor.getString(cursor.getColumnIndex("note"));
			cursor.close();
		}else{
			cursor.close();
		}
		return(note);
	}
	
	/**
	 * Deletes every note for the day. Pair it with insertNote to replace a note instead of adding
	 * another.
	 */
	public void removeNote(Calendar date){
		Calendar temp = (Calendar) date.clone();
		dateOnly(temp);
		String where = "date = " + String.valueOf(temp.getTime().getTime());
		getWritableDatabase().delete(NOTE_TABLE_NAME, where, null);
	}
	
	/**
	 * Deletes all symptom rows for the day, since getSymptomStatus allows several.
	 */
	public void removeAllSymptomStatus(Calendar date){
		Calendar temp = (Calendar) date.clone();
		dateOnly(temp);
		String where = "date = " + String.valueOf(temp.getTime().getTime());
		getWritableDatabase().delete(SYMPTOMS_TABLE_NAME, where, null);
	}
	
	public void removePeriodStatus(Calendar date) {
		Calendar temp = (Calendar) date.clone();
		dateOnly(temp);
		String where = "date = " + String.valueOf(temp.getTime().getTime());
		getWritableDatabase().delete(PERIOD_TABLE_NAME, where, null);
	}
	
	public void removeBleedStatus(Calendar date) {
		Calendar temp = (Calendar) date.clone();
		dateOnly(temp);
		String where = "date = " + String.valueOf(temp.getTime().getTime());
		getWritableDatabase().delete(BLEED_TABLE_NAME, where, null);
	}

	public void removePainStatus(Calendar date) {
		Calendar temp = (Calendar) date.clone();
		dateOnly(temp);
		String where = "date = " + String.valueOf(temp.getTime().getTime());
		getWritableDatabase().delete(PAIN_TABLE_NAME, where, null);
	}
	
	
	/**
	 * Clears the pain, bleeding and period entries for the day. Symptoms and notes stay.
	 */
	public void removeAllStatus(Calendar date) {
		Calendar temp = (Calendar) date.clone();
		dateOnly(temp);
		String where = "date = " + String.valueOf(temp.getTime().getTime());
		getWritableDatabase().delete(PAIN_TABLE_NAME, where, null);
		getWritableDatabase().delete(BLEED_TABLE_NAME, where, null);
		getWritableDatabase().delete(PERIOD_TABLE_NAME, where, null);
	}
	

	
	/**
	 * databseName is the table to write to and is expected to be one of the public status table
	 * constants. The row is appended without removing existing ones. A second insert for the same
	 * day gives two rows, and the single-status getters then return whichever comes first.
	 */
	public void insertStatus (int status, Calendar date, String databseName){
		Calendar temp = (Calendar) date.clone();
		dateOnly(temp);
		ContentValues cv = new ContentValues();
		cv.put("date", temp.getTime().getTime());
		cv.put("status",status);
		getWritableDatabase().insert(databseName, null, cv);
	}
	
	public void insertNote(String note, Calendar date){
		Calendar temp = (Calendar) date.clone();
		dateOnly(temp);
		ContentValues cv = new ContentValues();
		cv.put("date", temp.getTime().getTime());
		cv.put("note",note);
		getWritableDatabase().insert(NOTE_TABLE_NAME, null, cv);
	}
	

	/**
	 * Empties the five diary tables (period, bleeding, pain, notes, symptoms) and leaves bmi and
	 * hs untouched.
	 */
	public void flushMMD(){
		getWritableDatabase().execSQL("DELETE FROM " + PERIOD_TABLE_NAME);
		getWritableDatabase().execSQL("DELETE FROM " + BLEED_TABLE_NAME);
		getWritableDatabase().execSQL("DELETE FROM " + PAIN_TABLE_NAME);
		getWritableDatabase().execSQL("DELETE FROM " + NOTE_TABLE_NAME);
		getWritableDatabase().execSQL("DELETE FROM " + SYMPTOMS_TABLE_NAME);
	}
	
	/**
	 * Appends an hs row holding only the record type and its extra text. The sle and fsl columns
	 * stay null.
	 */
	public void addRecord(int record, Calendar date,String extra){
		Calendar temp = (Calendar) date.clone();
		dateOnly(temp);
		ContentValues cv = new ContentValues();
		cv.put("date", temp.getTime().getTime());
		cv.put("record",record);
		cv.put("extra",extra);
		getWritableDatabase().insert(HS_TABLE_NAME, null, cv);
	}
	
	/**
	 * value1 to value5 map in order to sle_fbs_fg, sle_gtt_fg, sle_gtt_1h, sle_gtt_2h and
	 * sle_ha1c. extra and the fsl columns stay null, so getString returns null for such a row.
	 */
	public void addSLERecord(int record, Calendar date,String value1,
														String value2,
														String value3,
														String value4,
														String value5){
		Calendar temp = (Calendar) date.clone();
		dateOnly(temp);
		ContentValues cv = new ContentValues();
		cv.put("date", temp.getTime().getTime());
		cv.put("record",record);
		cv.put("sle_fbs_fg",value1);
		cv.put("sle_gtt_fg",value2);
		cv.put("sle_gtt_1h",value3);
		cv.put("sle_gtt_2h",value4);
		cv.put("sle_ha1c",value5);
		getWritableDatabase().insert(HS_TABLE_NAME, null, cv);
	}
	
	/**
	 * value1 to value6 map in order to fsl_total, fsl_hdl, fsl_ldl, fsl_trig, fsl_vldl and
	 * fsl_ratio. extra and the sle columns stay null.
	 */
	public void addFSLRecord(int record, Calendar date,String value1,
														String value2,
														String value3,
														String value4,
														String value5,
														String value6){
		Calendar temp = (Calendar) date.clone();
		dateOnly(temp);
		ContentValues cv = new ContentValues();
		cv.put("date", temp.getTime().getTime());
		cv.put("record",record);
		cv.put("fsl_total",value1);
		cv.put("fsl_hdl",value2);
		cv.put("fsl_ldl",value3);
		cv.put("fsl_trig",value4);
		cv.put("fsl_vldl",value5);
		cv.put("fsl_ratio",value6);
		getWritableDatabase().insert(HS_TABLE_NAME, null, cv);
	}
	
	/**
	 * Returns the latest day stored for the record type as a Calendar set to that midnight, in the
	 * default time zone. Returns null when the type has no rows.
	 */
	public Calendar getLastDate(int record){
		Calendar date = null;
		String criteria = "SELECT _id, date, record FROM "+ HS_TABLE_NAME + " WHERE record = " + String.valueOf(record) + " ORDER BY date DESC ";
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.rawQuery(criteria, null);
		cursor.moveToFirst();
		if (cursor != null && !cursor.isAfterLast()){
			long num = cursor.getLong(cursor.getColumnIndex("date"));
			date = Calendar.getInstance();
			Date d = new Date(num);
			date.setTime(d);
		}
		cursor.close();
		return date;
	}
	
	/**
	 * Returns extra from the first hs row matching both the day and the record type. Returns ""
	 * when no row matches.
	 */
	public String getString(int record, Calendar date){
		String result = "";
		Calendar temp = (Calendar) date.clone();
		dateOnly(temp);
		String criteria = "SELECT _id, date, record, extra FROM "+ HS_TABLE_NAME + " WHERE date = " + String.valueOf(temp.getTime().getTime()) + " and record = " + String.valueOf(record);
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.rawQuery(criteria, null);
		cursor.moveToFirst();
		if (cursor != null && !cursor.isAfterLast()){
			result = cursor.getString(cursor.getColumnIndex("extra"));
		}
		cursor.close();
		return result;
	}
	
	/**
	 * Matches on both day and record type, so rows of other types on the same day do not count.
	 */
	public boolean recordExists(int record, Calendar date){
		boolean result = false;
		Calendar temp = (Calendar) date.clone();
		dateOnly(temp);
		String criteria = "SELECT _id, date, record FROM "+ HS_TABLE_NAME + " WHERE date = " + String.valueOf(temp.getTime().getTime()) + " and record = " + String.valueOf(record);
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.rawQuery(criteria, null);
		cursor.moveToFirst();
		if (cursor != null && !cursor.isAfterLast()){
			result = true;
			cursor.close();
		}else{
			cursor.close();
		}
		return result;
	}
	
	/**
	 * Returns every column for the record type on one day. The caller reads the sle_* or fsl_*
	 * group that fits the type and must close the cursor.
	 */
	public Cursor getRecord(int record, Calendar date){
		Calendar temp = (Calendar) date.clone();
		dateOnly(temp);
		String criteria = "SELECT _id, date, record, extra, "
							+ "sle_fbs_fg, "
							+ "sle_gtt_fg, "
							+ "sle_gtt_1h, "
							+ "sle_gtt_2h, "
							+ "sle_ha1c, "
							+ "fsl_total, "
							+ "fsl_hdl, "
							+ "fsl_ldl, "
							+ "fsl_trig, "
							+ "fsl_vldl, "
							+ "fsl_ratio "
							+ "FROM "+ HS_TABLE_NAME + " WHERE date = " + String.valueOf(temp.getTime().getTime()) + " and record = " + String.valueOf(record) + " ORDER BY date DESC ";
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.rawQuery(criteria, null);
		return(cursor);
	}
	
	/**
	 * Returns every hs row, of every type, with the newest day first. The caller closes the
	 * cursor.
	 */
	public Cursor getHS(){
		String criteria = "SELECT _id, date, record, extra, "
				+ "sle_fbs_fg, "
				+ "sle_gtt_fg, "
				+ "sle_gtt_1h, "
				+ "sle_gtt_2h, "
				+ "sle_ha1c, "
				+ "fsl_total, "
				+ "fsl_hdl, "
				+ "fsl_ldl, "
				+ "fsl_trig, "
				+ "fsl_vldl, "
				+ "fsl_ratio "
				+ "FROM "+ HS_TABLE_NAME + " ORDER BY date DESC ";
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.rawQuery(criteria, null);
		return(cursor);
	}

	
	/**
	 * Deletes only rows of this record type on this day. Other types on the same day stay.
	 */
	public void removeRecord(int record, Calendar date){
		Calendar temp = (Calendar) date.clone();
		dateOnly(temp);
		String where = "date = " + String.valueOf(temp.getTime().getTime())+ " and record = " + String.valueOf(record) ;
		getWritableDatabase().delete(HS_TABLE_NAME, where, null);
	}
	
	/**
	 * True when any row of the record type exists, on any day.
	 */
	public boolean containRecord(int record){
		boolean result = false;
		String criteria = "SELECT _id, date, record FROM "+ HS_TABLE_NAME + " WHERE record = " + String.valueOf(record) + " ORDER BY date DESC ";
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.rawQuery(criteria, null);
		cursor.moveToFirst();
		if (cursor != null && !cursor.isAfterLast()){
			result = true;
			cursor.close();
		}else{
			cursor.close();
		}
		return(result);
	}
	
	/**
	 * Deletes all hs rows of every record type.
	 */
	public void flushHS(){
		getWritableDatabase().execSQL("DELETE FROM " + HS_TABLE_NAME);
	}
	
}
