/*
 * Stores the diary's data in a local SQLite database with three tables. The notes table holds
 * notes keyed by day. The contacts table holds one seeded row per DISCIPLE with contact details
 * and reminder settings, and the history table holds visit dates per DISCIPLE. onCreate builds all
 * three tables and seeds the contacts rows, so the addRecord methods only update rows and never
 * insert them. Every date written is first cut to the start of its day by dateOnly, so date
 * lookups compare whole-day millisecond values. Appointment objects join a contacts row with the
 * latest history date for the same disciple type.
 */
package com.welvavo.android.womenhealthdiary.wha;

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

public class DatabaseHelper extends SQLiteOpenHelper {

    private static final int SCHEMA_VERSION = 1;
    private static final String DATABASE_NAME = "wha.db";

    public final String NOTES_TABLE = "notes";

    private final String CONTACTS_TABLE = "contacts";

    private final String HISTORY_TABLE = "history";

    /**
     * Column names shared with other classes through these constants; KEY_DISCIPLE_TYPE holds a
     * DISCIPLE code such as 100 and is present in both contacts and history.
     */
    public static final String KEY_DISCIPLE_TYPE = "disciple_type";
    public static final String KEY_DISCIPLE_NAME = "disciple_name";
    public static final String KEY_NAME = "name";
    public static final String KEY_TEL1 = "tel1";
    public static final String KEY_TEL2 = "tel2";
    public static final String KEY_EMAIL = "email";

    /**
     * KEY_LASTDATE exists only in history and holds start-of-day epoch milliseconds; the other
     * three columns exist only in contacts.
     */
    public static final String KEY_LASTDATE = "last_date";
    public static final String KEY_BASIS = "periodic_type_basis";
    public static final String KEY_EXACT_DATE = "next_date_exact";
    public static final String KEY_REMIND = "remind";

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, SCHEMA_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The note date is the start-of-day value in milliseconds, so every time on one day maps
        // to the same key.
        db.execSQL("CREATE TABLE "
                + NOTES_TABLE
                + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "date INTEGER, note STRING);");

        // disciple_type is the key for every contacts update and lookup; the table has no unique
        // constraint, so the one row per type comes from populateDefaultData.
        db.execSQL("CREATE TABLE " + CONTACTS_TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, " + KEY_DISCIPLE_TYPE + " INTEGER NOT NULL, " + KEY_DISCIPLE_NAME + " STRING, " + KEY_NAME + " STRING, "
        		+ KEY_TEL1 + " TEXT, " + KEY_TEL2 + " TEXT, " + KEY_EMAIL + " STRING, " + KEY_BASIS + " INTEGER, " + KEY_EXACT_DATE+" INTEGER, " + KEY_REMIND + " INTEGER );");

        db.execSQL("CREATE TABLE " + HISTORY_TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, " + KEY_DISCIPLE_TYPE + " INTEGER NOT NULL, " + KEY_DISCIPLE_NAME + " STRING, " + KEY_LASTDATE + " INTEGER);");
        // Seeding uses the db passed in, because onCreate runs while the helper is still opening
        // the database.
        populateDefaultData(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

	// strips the time of day, keeping only the date
	public static void dateOnly(Calendar date) {
		// Example: a Calendar at 14:35:20.500 becomes 00:00:00.000 on the same day in its own time
		// zone; the argument is changed in place, so callers clone first.
		date.set(Calendar.HOUR_OF_DAY, 0);
		date.set(Calendar.MINUTE, 0);
		date.set(Calendar.SECOND, 0);
		date.set(Calendar.MILLISECOND, 0);
	}

	public String getNote(Calendar c) {
		// Cloned so the caller's Calendar keeps its time of day.
		Calendar cal = (Calendar) c.clone();
		dateOnly(cal);

		// Exact equality works because insertNote stores the same start-of-day value, so a note
		// saved at any hour is found.
		String query = "SELECT _id, date, " + "note FROM " + NOTES_TABLE
				+ " WHERE date = "
				+ String.valueOf(cal.getTime().getTime());
		Cursor result = getReadableDatabase().rawQuery(query, null);
		result.moveToFirst();

		String note = "";

		// With no row for the day the result is the empty string, not null.
		if (result != null && !result.isAfterLast()) {
			note = result.getString(result.getColumnIndex("note"));
			result.close();
		} else {
			result.close();
			return "";
		}
		return note;
	}

	/**
	 * The caller owns the returned cursor and must close it.
	 */
	public Cursor getNotes() {
		String query = "SELECT _id, date, " + "note FROM " + NOTES_TABLE;
		return getReadableDatabase().rawQuery(query, null);
	}

	public ArrayList<Note> getNotesArray() {
		ArrayList<Note> array = new ArrayList<Note>();
		// Newest day first; each row becomes a Note whose Calendar carries the stored start-of-day
		// time.
		String query = "SELECT * FROM "
				+ NOTES_TABLE + " ORDER BY date DESC ";
		Cursor result = getReadableDatabase().rawQuery(query, null);

		result.moveToFirst();
		while (!result.isAfterLast()) {
			Calendar date = Calendar.getInstance();
			date.setTime(new Date(result.getLong(result
					.getColumnIndex("date"))));

			String temp = result.getString(result.getColumnIndex("note"));

			Note note = new Note(date, temp);
			array.add(note);

			result.moveToNext();
		}
		result.close();
		return array;
	}

	public void removeNote(Calendar c) {
		Calendar cal = (Calendar) c.clone();
		dateOnly(cal);

		// Removes every note stored for that day, since they all share the same start-of-day key.
		String args = "date = " + String.valueOf(cal.getTime().getTime());
		getWritableDatabase().delete(NOTES_TABLE, args, null);
	}

	/**
	 * Writes a date and status pair into whichever table is named, with the date cut to the day as
	 * for notes.
	 */
	public void insertStatus(int status, Calendar c, String tableName) {
		Calendar cal = (Calendar) c.clone();
		dateOnly(cal);

		ContentValues cv = new ContentValues();
		cv.put("date", cal.getTime().getTime());
		cv.put("status", status);

		getWritableDatabase().insert(tableName, null, cv);
	}

	/**
	 * Inserts without removing an existing note for the same day; getNote then returns the first
	 * matching row the query yields.
	 */
	public void insertNote(String note, Calendar c) {
		Calendar cal = (Calendar) c.clone();
		dateOnly(cal);

		ContentValues cv = new ContentValues();
		cv.put("date", cal.getTime().getTime());
		cv.put("note", note);

		getWritableDatabase().insert(NOTES_TABLE, null, cv);
	}
	
    // add data to database
	public void addRecord(String key, String value, HAUtils.DISCIPLE discipline) {
		ContentValues values = new ContentValues();
		values.put(KEY_DISCIPLE_TYPE, discipline.value());
		values.put(key, value);
        getWritableDatabase().update(CONTACTS_TABLE, values, KEY_DISCIPLE_TYPE+"=" + discipline.value(), null);

        // update disciple name in statistics representation
        if(key.equals(KEY_DISCIPLE_NAME)) {
            // values is cleared so the history update changes only the name column, and every past
            // visit of this type shows the new name.
            values.clear();
            values.put(key, value);
            getWritableDatabase().update(HISTORY_TABLE, values, KEY_DISCIPLE_TYPE+"=" + discipline.value(), null);
            Log.d("welvavo", "HISTORY table: disciple name update");
        }

        Log.d("welvavo", "key: " + key + ", value:" + value);
	}
    // add data to database
    public void addRecord(String key, long value, HAUtils.DISCIPLE discipline) {
        // Same contacts update as the String overload, for long values; history is not touched.
        ContentValues values = new ContentValues();
        values.put(KEY_DISCIPLE_TYPE, discipline.value());
        values.put(key, value);
        getWritableDatabase().update(CONTACTS_TABLE, values, KEY_DISCIPLE_TYPE+"=" + discipline.value(), null);
    }
	// add data to database
	public void addRecord(String key, int value, HAUtils.DISCIPLE discipline) {
		// Integer variant of the same contacts update; history is not touched.
		ContentValues values = new ContentValues();
		values.put(KEY_DISCIPLE_TYPE, discipline.value());
		values.put(key, value);
		getWritableDatabase().update(CONTACTS_TABLE, values, KEY_DISCIPLE_TYPE+"=" + discipline.value(), null);
        Log.d("welvavo", "key: " + key + ", value:" + value);
	}

    // add data to database
    public void addHistoryRecord(String disciplineName, long lastDate, HAUtils.DISCIPLE disciplineType) {
        // The visit date is cut to its day, and any entry with the same type and day is deleted
        // before the insert, so repeated saves leave one row. Example: saving 9:00 and then 17:00
        // on one day for DENTAL ends with a single row at that day's midnight, carrying the latest
        // name.
        Calendar lastdateCal = Calendar.getInstance();
        lastdateCal.setTimeInMillis(lastDate);
        dateOnly(lastdateCal);

        removeHistoryEntry(disciplineType.value(), lastdateCal); // remove if exists

        ContentValues values = new ContentValues();
        values.put(KEY_DISCIPLE_TYPE, disciplineType.value());
        values.put(KEY_DISCIPLE_NAME, disciplineName);
        values.put(KEY_LASTDATE, lastdateCal.getTimeInMillis());

        getWritableDatabase().insert(HISTORY_TABLE, null, values);
        Log.d("welvavo", "HISTORY table: last date "+com.norrolor.android.common.Utils.getDateString(new Date(lastDate)) + ", "+lastDate);
    }


	/**
	 * One row per contacts entry, ordered by disciple code so MEDICAL (100) comes first;
	 * KEY_REMIND is not selected. The caller closes the cursor.
	 */
	public Cursor getSummary() {
		String[] columns = { "_id",
                KEY_DISCIPLE_TYPE,
                KEY_DISCIPLE_NAME,
                KEY_NAME,
                KEY_TEL1,
                KEY_TEL2,
                KEY_EMAIL,
				KEY_BASIS,
                KEY_EXACT_DATE
                };
		String selectQuery = SQLiteQueryBuilder.buildQueryString(false,
                CONTACTS_TABLE, columns, null, null,
                null, KEY_DISCIPLE_TYPE + " ASC", null);
		return getReadableDatabase().rawQuery(selectQuery, null);
	}

	public ArrayList<Appointment> getAppointmentArray() {
        ArrayList<Appointment> array = new ArrayList<Appointment>();
        Cursor c = getSummary();
        c.moveToFirst();
        while (!c.isAfterLast()) {
            HAUtils.DISCIPLE discipleType = HAUtils.DISCIPLE.toOption((c.getInt(c.getColumnIndex(KEY_DISCIPLE_TYPE))));
            String discipleName = c.getString(c.getColumnIndex(KEY_DISCIPLE_NAME));
            String name = c.getString(c.getColumnIndex(KEY_NAME));
            String tel1 = c.getString(c.getColumnIndex(KEY_TEL1));
            String tel2 = c.getString(c.getColumnIndex(KEY_TEL2));
            String email = c.getString(c.getColumnIndex(KEY_EMAIL));

            // Each row costs one extra history query; lastDate is null for a disciple with no
            // visits yet.
            Calendar lastDate = getLastDate(discipleType.value());

            int periodicType = c.getInt(c.getColumnIndex(KEY_BASIS));
            long nextDateExact = c.getLong(c.getColumnIndex(KEY_EXACT_DATE));
            array.add(new Appointment(discipleType, discipleName, name, tel1, tel2, email, lastDate, periodicType, nextDateExact));
            c.moveToNext();
        }
        c.close();
        return array;
    }

	/**
	 * Finds the newest visit by sorting this code's history descending and reading the first row;
	 * returns null when the code has no history.
	 */
	public Calendar getLastDate(int discipleType) {
		String[] columns = { KEY_DISCIPLE_TYPE, KEY_LASTDATE };
        String selectQuery = SQLiteQueryBuilder.buildQueryString(false,
                HISTORY_TABLE, columns, KEY_DISCIPLE_TYPE+"="+discipleType,
                null, null, KEY_LASTDATE + " DESC", null);

        Cursor c = getReadableDatabase().rawQuery(selectQuery, null);
		c.moveToFirst();
		Calendar cal= null;

		if (c != null && !c.isAfterLast()) {
			long num = c.getLong(c.getColumnIndex(KEY_LASTDATE));
			cal = Calendar.getInstance();
			cal.setTimeInMillis(num);
        }
		c.close();
        return cal;
	}

	/**
	 * The same columns as getSummary plus KEY_REMIND, limited to one disciple code; the caller
	 * closes the cursor.
	 */
	public Cursor getRecordDetail(int discipleType) {
		String[] columns = { "_id",
                KEY_DISCIPLE_TYPE,
                KEY_DISCIPLE_NAME,
                KEY_NAME,
                KEY_TEL1,
                KEY_TEL2,
                KEY_EMAIL,
                KEY_BASIS,
                KEY_EXACT_DATE,
				KEY_REMIND,
                 };

		String selectQuery = SQLiteQueryBuilder.buildQueryString(false, 
				CONTACTS_TABLE,
				columns,
				KEY_DISCIPLE_TYPE + "=" + discipleType,
				null, null, null, null);
		return getReadableDatabase().rawQuery(selectQuery, null);
	}

    /**
     * All visits of all disciples, newest first; the caller closes the cursor.
     */
    public Cursor getHistory() {
        String[] columns = { "_id",
                KEY_DISCIPLE_TYPE,
                KEY_DISCIPLE_NAME,
                KEY_LASTDATE};
        String selectQuery = SQLiteQueryBuilder.buildQueryString(false,
                HISTORY_TABLE, columns, null,
                null, null, KEY_LASTDATE + " DESC", null);
        return getReadableDatabase().rawQuery(selectQuery, null);
    }
    public void removeHistoryEntry(int discipleType, Calendar c) {
        Calendar cal = (Calendar) c.clone();
        dateOnly(cal);
        // Cutting the date again lets callers pass either a stored start-of-day value or any time
        // on that day.
        String args =KEY_LASTDATE+" = " + String.valueOf(cal.getTimeInMillis()) + " AND "+KEY_DISCIPLE_TYPE+" = "+String.valueOf(discipleType);
        getWritableDatabase().delete(HISTORY_TABLE, args, null);
    }

	public boolean containRecord(HAUtils.DISCIPLE discipline) {
		String query = "SELECT * FROM " + HISTORY_TABLE
				+ " WHERE disciple_type=" + discipline.value();

		Cursor result = getReadableDatabase().rawQuery(query, null);
		// True when at least one visit exists for the disciple.
		boolean found = result.getCount() > 0;
		result.close();
		return found;
	}

    public boolean containWHARecord() {
        // True when the history table has any row at all; the ordering does not change the answer.
        String query = "SELECT * FROM " + HISTORY_TABLE + " ORDER BY "+KEY_LASTDATE+" DESC ";

        Cursor result = getReadableDatabase().rawQuery(query, null);
        result.moveToFirst();
        if (result != null && !result.isAfterLast()) {
            result.close();
            return true;
        }
        result.close();
        return false;
    }
	public boolean containRecord(HAUtils.DISCIPLE discipline, Calendar cal) {
		// Compares raw milliseconds with the stored start-of-day value, so cal must already be cut
		// by dateOnly or a time on the same day will not match.
		String query = "SELECT * FROM " + HISTORY_TABLE
				+ " WHERE disciple_type=" + discipline.value()+" AND "+KEY_LASTDATE+"="+cal.getTimeInMillis();

		Cursor result = getReadableDatabase().rawQuery(query, null);
		boolean found = result.getCount() > 0;
		result.close();
		return found;
	}

	public boolean containNotesRecord() {
		// True when any note exists.
		String query = "SELECT * FROM " + NOTES_TABLE + " ORDER BY date DESC ";

		Cursor result = getReadableDatabase().rawQuery(query, null);
		result.moveToFirst();
		if (result != null && !result.isAfterLast()) {
			result.close();
			return true;
		}
		result.close();
		return false;
	}

	/**
	 * Reads one disciple's reminder settings and pairs them with its latest visit date, which may
	 * be null. It relies on the contacts row seeded in onCreate, since the cursor is read straight
	 * after moveToFirst.
	 */
	public Appointment getAlarmInfo(HAUtils.DISCIPLE discipline) {
		String[] columns = {KEY_DISCIPLE_NAME, KEY_BASIS, KEY_EXACT_DATE, KEY_REMIND  };

		String selectQuery = SQLiteQueryBuilder
				.buildQueryString(false, 
						CONTACTS_TABLE,
						columns,
						KEY_DISCIPLE_TYPE + "=" + discipline.value(),
						null, null, null, null);
		Cursor c = getReadableDatabase().rawQuery(selectQuery, null);
		c.moveToFirst();
		String name = c.getString(c.getColumnIndex(KEY_DISCIPLE_NAME));
		int periodicType = c.getInt(c.getColumnIndex(KEY_BASIS));

        long nextDateExact = c.getLong(c.getColumnIndex(KEY_EXACT_DATE));
		
        Calendar lastDate = getLastDate(discipline.value());
        int remind = c.getInt(c.getColumnIndex(KEY_REMIND));
		c.close();

		return new Appointment(name, lastDate, periodicType, nextDateExact, remind);
	}

	public void deleteDatabase(Context context) {
		// Clears only the visit history; notes and contact details stay.
		String query = "DELETE FROM " + HISTORY_TABLE;
		getWritableDatabase().execSQL(query);
	}

	/**
	 * Inserts one contacts row per DISCIPLE with basis, exact date and remind at 0. The same
	 * ContentValues is reused, and each pass overwrites the type and name. Example: DENTAL yields
	 * type 101 with name "Dental Appointments".
	 */
	private void populateDefaultData(SQLiteDatabase db) {
		ContentValues cv = new ContentValues();
        cv.put(KEY_BASIS, 0);
        cv.put(KEY_EXACT_DATE, 0);
        cv.put(KEY_REMIND, 0);

        for(HAUtils.DISCIPLE d : HAUtils.DISCIPLE.values()) {
            Log.d("WHA", "populate " + d.value() + " " + d.toString());
            cv.put(KEY_DISCIPLE_TYPE, d.value());
            cv.put(KEY_DISCIPLE_NAME, d.toString());
            db.insert(CONTACTS_TABLE, null, cv);
        }
	}

}
