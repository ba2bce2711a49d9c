/*
 * Stores the diary's notes, per-vaccine settings and vaccination history in a local SQLite file
 * through SQLiteOpenHelper. On first open it creates three tables and seeds one vaccine row for
 * each HIUtils.VACCINE constant. Every date is kept as epoch milliseconds, and note and history
 * lookups first cut a Calendar to local midnight with dateOnly so that a day matches one stored
 * value. After seeding, vaccine rows are only updated, while history gains a row each time
 * addRecord gets a nonzero last date. getRecordVaccine, getSummary and getVaccineArray combine a
 * vaccine row with getLastDate and getNextDate to build HIVaccineSummary objects, and a date of 0
 * means no date throughout.
 */
package com.welvavo.android.womenhealthdiary.whi;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class DatabaseHelper extends SQLiteOpenHelper
{
	/**
	 * Column names are public so that list screens can read cursor columns by the same names the
	 * helper writes.
	 */
	public static final String	KEY_ISNEW = "is_new";
	public static final String	KEY_VACCINE_NAME = "vaccine_name";
	public static final String	KEY_VACCINE_TYPE = "vaccine_type";
	public static final String	KEY_REQUIRED = "required";
	public static final String	KEY_VACCINATED = "vaccinated";
	public static final String	KEY_BOOSTER_REQUIRED = "booster_required";
	public static final String	KEY_BOOSTER_DATE = "booster_date";
	public static final String	KEY_LASTDATE = "last_date";
	
	/**
	 * These table names must match the CREATE TABLE statements in onCreate, because every query
	 * and write reaches the tables through these fields.
	 */
	public final String	NOTES_TABLE = "notes";
	private final String	VACCINE_TABLE = "vaccine";
	private final String	HISTORY_TABLE = "history";
	
	/**
	 * This number is stored in the database file: onCreate runs when no file exists, and onUpgrade
	 * runs when this number is higher than the stored one.
	 */
	private static final int	SCHEMA_VERSION = 1;
	private static final String	DATABASE_NAME = "whi.db";
	
	public DatabaseHelper(Context context)
	{
		super(context, DATABASE_NAME, null, SCHEMA_VERSION);
	}

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        // date holds the local-midnight epoch milliseconds written by insertNote; nothing makes a
        // date unique, so one day can hold several notes.
        db.execSQL("CREATE TABLE notes (_id INTEGER PRIMARY KEY AUTOINCREMENT,date INTEGER, note STRING);");
        // Flag columns hold 1 or 0 and are read back as true only when equal to 1; booster_date is
        // epoch milliseconds, with 0 meaning none.
        db.execSQL("CREATE TABLE vaccine (_id INTEGER PRIMARY KEY AUTOINCREMENT, vaccine_type INTEGER NOT NULL, vaccine_name STRING, required INTEGER, is_new INTEGER, vaccinated INTEGER, booster_required INTEGER, booster_date INTEGER );");
        // Each row is one recorded vaccination; addHistoryRecord fills only vaccine_type and
        // last_date.
        db.execSQL("CREATE TABLE history (_id INTEGER PRIMARY KEY AUTOINCREMENT, vaccine_type INTEGER NOT NULL, vaccine_name STRING, last_date INTEGER);");
        // Seeding writes through db rather than getWritableDatabase, which cannot be called again
        // while the helper is still opening the file.
        populateDefaultData(db);
    }

    /**
     * The body is empty, so an existing file keeps its schema and data when SCHEMA_VERSION is
     * raised.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db,int oldVersion,int newVersion)
    {  
    }

	/**
	 * Set the calendar to date only
	 * such that time is reset to 00:00:00:000
	 * @param date
	 */
	public static void dateOnly(Calendar date)
	{
		// Fields are set in the Calendar's own time zone, so 14:35:12.250 becomes 00:00:00.000 on
		// the same local day; the argument is changed in place, which is why callers clone it
		// first.
		date.set(Calendar.HOUR_OF_DAY, 0);
		date.set(Calendar.MINUTE, 0);
		date.set(Calendar.SECOND, 0);
		date.set(Calendar.MILLISECOND, 0);
	}
	
	public String getNote(Calendar date)
	{
		// Cloning keeps the caller's Calendar from being changed by dateOnly.
		Calendar temp = (Calendar) date.clone();
		dateOnly(temp);
		String note;
		
		// Matches only notes saved at exactly that day's midnight; if several exist, the first row
		// the cursor returns is used, and if none exist an empty string is returned.
		Cursor c = getReadableDatabase().rawQuery("SELECT _id, date, note FROM notes WHERE date = " + String.valueOf(temp.getTime().getTime()), null);
		c.moveToFirst();
		if (c != null && !c.isAfterLast())
		{
			note = c.getString(c.getColumnIndex("note"));
			c.close();
		}
		else
		{
			note = "";
			c.close();
		}
		
		return note;
	}
	
	/**
	 * Returns an open cursor over every note, which the caller must close.
	 */
	public Cursor getNotes()
	{
		return getReadableDatabase().rawQuery("SELECT _id, date, note FROM notes", null);
	}
	
	public void removeNote(Calendar date)
	{
		Calendar temp = (Calendar) date.clone();
		dateOnly(temp);
		// Deletes every note stored for that day, not just one of them.
		getWritableDatabase().delete(NOTES_TABLE, "date = " + String.valueOf(temp.getTime().getTime()), null);
	}
	
	/**
	 * Writes a date-only time and the status into whichever table the caller names, and that table
	 * must have both a date and a status column.
	 */
	public void insertStatus(int status, Calendar date, String tableName)
	{
        Calendar temp = (Calendar) date.clone();
        dateOnly(temp);
        ContentValues cv=new ContentValues();
        cv.put("date", temp.getTime().getTime());
        cv.put("status", status);
        getWritableDatabase().insert(tableName, null, cv);
	}
	
     public void insertNote(String note, Calendar date)
     {
         Calendar temp = (Calendar) date.clone();
         dateOnly(temp);
         ContentValues cv=new ContentValues();
         cv.put("date", temp.getTime().getTime());
         cv.put("note", note);
         // Adds a new row without removing earlier notes for that day, so replacing a note needs
         // removeNote first.
         getWritableDatabase().insert(NOTES_TABLE, null, cv);
     }
 	
 	/**
 	 * Updates the seeded row whose vaccine_type matches, so that row must already exist; if it
 	 * does not, nothing is written to vaccine. Every save clears is_new to 0. A nonzero lastDate
 	 * also adds a history entry, while 0 skips it.
 	 */
 	public void addRecord(HIVaccineSummary item)
 	{
 		ContentValues cv = new ContentValues();
 		cv.put(KEY_VACCINE_TYPE, item.vaccine.value());
 		cv.put(KEY_VACCINE_NAME, item.getName());
 		cv.put(KEY_REQUIRED, item.isRequired ? 1 : 0);
 		cv.put(KEY_VACCINATED, item.isVaccinated ? 1 : 0);
 		cv.put(KEY_BOOSTER_REQUIRED, item.isBoosterRequired ? 1 : 0);
 		cv.put(KEY_ISNEW, 0);
 		cv.put(KEY_BOOSTER_DATE, item.boosterDate);
 		getWritableDatabase().update(VACCINE_TABLE, cv, "vaccine_type=" + item.vaccine.value(), null);
 		
 		if (item.lastDate != 0)
 			addHistoryRecord(item.lastDate, item.vaccine);
 	}
 	
 	/**
 	 * Add a record to history TABLE
 	 * Try to remove any duplicate entry if exist
 	 * @param value
 	 * @param vaccine
 	 */
 	private void addHistoryRecord(long value, HIUtils.VACCINE vaccine)
 	{
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(value);
		dateOnly(cal);
 		
 		// Deletes any entry for this vaccine whose last_date equals midnight of the same day, then
 		// the insert stores value unchanged; a value already at midnight therefore replaces its
 		// earlier copy instead of adding a second one.
 		removeHistoryEntry(vaccine.value(), cal);
 		
 		ContentValues cv = new ContentValues();
 		cv.put(KEY_VACCINE_TYPE, vaccine.value());
 		cv.put(KEY_LASTDATE, value);
 		getWritableDatabase().insert(HISTORY_TABLE, null, cv);
 		Log.d("welvavo", "HISTORY table: last date " + com.norrolor.android.common.Utils.getDateString(new Date(value)) + ", " + value);
 	}
	
	/**
	 * Returns an open cursor over all vaccine rows sorted by type, which the caller must close.
	 */
	public Cursor getVaccine()
	{
		String[] columns = {"_id", KEY_VACCINE_TYPE, KEY_VACCINE_NAME, KEY_REQUIRED, KEY_VACCINATED, KEY_BOOSTER_REQUIRED, KEY_ISNEW, KEY_BOOSTER_DATE};
		String where = null;
		
		String query = SQLiteQueryBuilder.buildQueryString(false, VACCINE_TABLE, columns, where, null, null, KEY_VACCINE_TYPE + " ASC", null);
		
		return getReadableDatabase().rawQuery(query, null);
	}
 	
 	/**
 	 * Each row leads to one getRecordVaccine call, which queries the row again and then history
 	 * twice, through getLastDate and getNextDate. The list therefore costs several queries per
 	 * vaccine and follows vaccine_type in ascending order.
 	 */
 	public ArrayList<HIVaccineSummary> getSummary()
 	{
 		ArrayList<HIVaccineSummary> array = new ArrayList<HIVaccineSummary>();
 		
		String query = SQLiteQueryBuilder.buildQueryString(false, VACCINE_TABLE, null, null, null, null, KEY_VACCINE_TYPE + " ASC", null);

		Cursor c = getReadableDatabase().rawQuery(query, null);
		
		c.moveToFirst();
		while (!c.isAfterLast())
		{
			HIUtils.VACCINE type = HIUtils.VACCINE.toOption(c.getInt(c.getColumnIndex(KEY_VACCINE_TYPE)));
			HIVaccineSummary summary = getRecordVaccine(type);

			array.add(summary);
			
			c.moveToNext();
		}
		c.close();
		
		return array;
 	}
 	
 	/**
 	 * Rows are sorted newest first and only the first is read, so the result is the latest
 	 * last_date for the type, or 0 when the type has none.
 	 */
 	public long getLastDate(int discipleType)
 	{
		String[] columns = {KEY_VACCINE_TYPE, KEY_LASTDATE};
		String order = KEY_LASTDATE + " DESC";
		String query = SQLiteQueryBuilder.buildQueryString(false, HISTORY_TABLE, columns, KEY_VACCINE_TYPE + "=" + discipleType, null, null, order, null);
		
		long lastDate = 0;
		Cursor c = getReadableDatabase().rawQuery(query, null);
		
		c.moveToFirst();
		if (c != null && !c.isAfterLast())
			lastDate = c.getLong(c.getColumnIndex(KEY_LASTDATE));
		
		c.close();
			
 		return lastDate;
 	}
 	
 	/**
 	 * Return the next due date in miliseconds
 	 * @param discipleType
 	 * @return next due date in miliseconds
 	 */
 	public long getNextDate(int discipleType)
 	{
 		// A type with no history keeps this 0 result. TETANUS adds 3650 days and INFLUENZA adds
 		// 365 days to the last date, and any other type returns 0. For example, a tetanus date of
 		// 1 March comes back 3650 days later, which is two or three days before 1 March ten years
 		// on because of leap days.
 		long nextDate = 0;
 		long last = getLastDate(discipleType);
 		Calendar cal = null;
 		
 		if (last != 0)
 		{
 			cal = Calendar.getInstance();
 			cal.setTimeInMillis(last);
 			
 			switch (HIUtils.VACCINE.toOption(discipleType))
 			{
 			case TETANUS:
 				cal.add(Calendar.DAY_OF_YEAR, 10 * 365);
 				break;
 			case INFLUENZA:
 				cal.add(Calendar.DAY_OF_YEAR, 365);
 				break;
 			default:
 				cal = null;
 				break;
 			}
 		}
 		
 		return cal != null ? cal.getTimeInMillis() : nextDate;
 	}
 	
 	/**
 	 * Returns an open cursor holding the type's vaccine row, which the caller must close.
 	 */
 	public Cursor getRecordDetail(int discipleType)
 	{
 		String[] columns = {"_id", KEY_VACCINE_TYPE, KEY_VACCINE_NAME, KEY_REQUIRED, KEY_VACCINATED, KEY_BOOSTER_REQUIRED, KEY_BOOSTER_DATE};
 		
 		String query = SQLiteQueryBuilder.buildQueryString(false, VACCINE_TABLE, columns, KEY_VACCINE_TYPE + "=" + discipleType, null, null, null, null);

 		return getReadableDatabase().rawQuery(query, null);
 	}
 	
 	/**
 	 * Returns the stored vaccine_name of the type's row, or an empty string when no row has that
 	 * type.
 	 */
 	public String getName(HIUtils.VACCINE type)
 	{
 		String query = SQLiteQueryBuilder.buildQueryString(false, VACCINE_TABLE, null, KEY_VACCINE_TYPE + "=" + type.value(), null, null, null, null);
		Cursor c = getReadableDatabase().rawQuery(query, null);
		String name = "";
		
		c.moveToFirst();
		if (!c.isAfterLast())
		{
			name = c.getString(c.getColumnIndex(KEY_VACCINE_NAME));
		}
		
		c.close();
		
		return name;
 	}
 	
 	/**
 	 * Returns null when no vaccine row has the type; otherwise the flags, booster date and is_new
 	 * come from the row, and the last and next dates come from history.
 	 */
 	public HIVaccineSummary getRecordVaccine(HIUtils.VACCINE type)
 	{
 		HIVaccineSummary item = null;
 		String query = SQLiteQueryBuilder.buildQueryString(false, VACCINE_TABLE, null, KEY_VACCINE_TYPE + "=" + type.value(), null, null, null, null);
		Cursor c = getReadableDatabase().rawQuery(query, null);
		
		c.moveToFirst();
		if (!c.isAfterLast())
		{
			String name = c.getString(c.getColumnIndex(KEY_VACCINE_NAME));
			boolean isRequired = c.getInt(c.getColumnIndex(KEY_REQUIRED)) == 1 ? true : false;
			boolean isVaccinated = c.getInt(c.getColumnIndex(KEY_VACCINATED)) == 1 ? true : false;
			boolean isBoosterRequired = c.getInt(c.getColumnIndex(KEY_BOOSTER_REQUIRED)) == 1 ? true : false;
			long boosterDate = c.getLong(c.getColumnIndex(KEY_BOOSTER_DATE));
			boolean isNew = c.getInt(c.getColumnIndex(KEY_ISNEW)) == 1 ? true : false;
			long lastDate = getLastDate(type.value());
			long nextDate = getNextDate(type.value());
			
			item = new HIVaccineSummary(type, name, isRequired, isVaccinated, isBoosterRequired, lastDate, nextDate, boosterDate, isNew);
		}
		
		c.close();
		
		return item;
 	}
 	
 	/**
 	 * Returns an open cursor over all history rows, newest first; vaccine_name is requested, but
 	 * rows inserted by addHistoryRecord leave it null, so readers resolve names from the type.
 	 */
 	public Cursor getHistory()
 	{
 		String[] columns = { KEY_VACCINE_TYPE, KEY_VACCINE_NAME, KEY_LASTDATE };
 		return getReadableDatabase().rawQuery(SQLiteQueryBuilder.buildQueryString(false, HISTORY_TABLE, columns, null, null, null, KEY_LASTDATE + " DESC", null), null);
 	}

 	/**
 	 * Deletes rows of the given type whose last_date equals midnight of cal's day; rows stored
 	 * with any other time of day are kept.
 	 */
 	public void removeHistoryEntry(int record, Calendar cal)
 	{
 		Calendar temp = (Calendar) cal.clone();
 		dateOnly(temp);
 		getWritableDatabase().delete(HISTORY_TABLE, KEY_LASTDATE + " = " + String.valueOf(temp.getTimeInMillis()) + " AND " + KEY_VACCINE_TYPE + " = " + String.valueOf(record), null);
 	}
 	
 	/**
 	 * Rows are sorted by vaccine_name and built with the shorter HIVaccineSummary constructor, so
 	 * booster and is_new values are not passed on even though they are selected.
 	 */
 	public ArrayList<HIVaccineSummary> getVaccineArray()
 	{
 		HIVaccineSummary item;
 		ArrayList<HIVaccineSummary> array = new ArrayList<HIVaccineSummary>();
 		
		String[] columns = {"_id", KEY_VACCINE_TYPE, KEY_VACCINE_NAME, KEY_REQUIRED, KEY_ISNEW, KEY_VACCINATED, KEY_BOOSTER_REQUIRED, KEY_BOOSTER_DATE};
		String query = SQLiteQueryBuilder.buildQueryString(false, VACCINE_TABLE, columns, null, null, null, KEY_VACCINE_NAME + " ASC", null);

		Cursor c = getReadableDatabase().rawQuery(query, null);
				
		c.moveToFirst();
		while (!c.isAfterLast())
		{
			HIUtils.VACCINE type = HIUtils.VACCINE.toOption(c.getInt(c.getColumnIndex(KEY_VACCINE_TYPE)));
			String name = c.getString(c.getColumnIndex(KEY_VACCINE_NAME));
			boolean isRequired = c.getInt(c.getColumnIndex(KEY_REQUIRED)) == 1 ? true : false;
			boolean isVaccinated = c.getInt(c.getColumnIndex(KEY_VACCINATED)) == 1;
			long lastDate = getLastDate(type.value());
			long nextDate = getNextDate(type.value());
			
			item = new HIVaccineSummary(type, name, isRequired, isVaccinated, lastDate, nextDate);
			array.add(item);
			
			c.moveToNext();
		}
		
		c.close();
		
		return array;
 	}
 	
 	/**
 	 * Returns true when history holds at least one row of any type.
 	 */
 	public boolean containWHIRecord()
 	{
 		boolean hasRecord;
 		String order = KEY_LASTDATE + " DESC ";
 		Cursor c = getReadableDatabase().rawQuery("SELECT * FROM " + HISTORY_TABLE + " ORDER BY " + order, null);
 		c.moveToFirst();
 		
 		if (c != null && !c.isAfterLast())
 		{
 			hasRecord = true;
 			c.close();
 		}
 		else
 		{
 			hasRecord = false;
 			c.close();
 		}
 		
 		return hasRecord;
 	}
 	
 	public boolean containRecord(HIUtils.VACCINE discipleType)
 	{
    	Cursor c = getReadableDatabase().rawQuery("SELECT * FROM " + HISTORY_TABLE + " WHERE " + KEY_VACCINE_TYPE + "=" + discipleType.value(), null);
 		boolean hasRecord = c.getCount() > 0;
 		c.close();
 		return hasRecord;
 	}
 	
 	/**
 	 * Compares cal's time exactly, without cutting it to midnight, so the caller must pass the
 	 * value as it was stored.
 	 */
 	public boolean containRecord(HIUtils.VACCINE discipleType, Calendar cal)
 	{
 		Cursor c = getReadableDatabase().rawQuery("SELECT * FROM " + HISTORY_TABLE + " WHERE " + KEY_VACCINE_TYPE + "=" + discipleType.value() + " AND " + KEY_LASTDATE + "=" + cal.getTimeInMillis(), null);
 		boolean hasRecord = c.getCount() > 0;
 		c.close();
 		return hasRecord;
 	}
 	
 	/**
 	 * Delete all the records in the history table
 	 * @param context
 	 */
 	public void deleteDatabase(Context context)
 	{
 		// Notes and vaccine rows are left as they are.
 		getWritableDatabase().execSQL("DELETE FROM " + HISTORY_TABLE);
 	}
 	
    /**
     * One ContentValues is reused: the default flags set once apply to every row, while type and
     * name are overwritten on each pass. Positions 0 to values().length-1 are turned into
     * constants with toOption, and each row is named by the constant's toString. is_new starts at
     * 1 and stays there until addRecord saves that vaccine.
     */
    private void populateDefaultData(SQLiteDatabase db)
    {
        final int Y = 1;
        final int N = 0;

    	ContentValues cv = new ContentValues();
    	cv.put(KEY_ISNEW, Y);
    	cv.put(KEY_REQUIRED, N);
    	cv.put(KEY_VACCINATED, N);
    	cv.put(KEY_BOOSTER_REQUIRED, N);
    	cv.put(KEY_BOOSTER_DATE, 0);
    	
    	for (int i=0; i<HIUtils.VACCINE.values().length; i++)
    	{
    		HIUtils.VACCINE vaccine = HIUtils.VACCINE.toOption(i);
    		cv.put(KEY_VACCINE_TYPE, vaccine.value());
    		cv.put(KEY_VACCINE_NAME, vaccine.toString());
    		db.insert(VACCINE_TABLE, null, cv);
    	}
    }

}
