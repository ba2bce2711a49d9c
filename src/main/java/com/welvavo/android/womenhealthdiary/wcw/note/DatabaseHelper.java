/*
 * Stores one text note per calendar day in a SQLite table, keyed by the day's local midnight as
 * milliseconds since the epoch. Each method that takes a Calendar clones it and zeroes its time
 * fields with dateOnly before building that key, so insertNote, getNote and removeNote agree on
 * the same value for any time within a day. The table puts no uniqueness on date, so a caller that
 * replaces a note calls removeNote before insertNote, as the save task in the day view does. Reads
 * come back newest first as an open cursor, a list of Note objects, or a yes/no check for any row.
 */
package com.welvavo.android.womenhealthdiary.wcw.note;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class DatabaseHelper extends SQLiteOpenHelper {
      private static final String DATABASE_NAME="ntoe.db";

      /**
       * Passed to SQLiteOpenHelper; raising it makes the framework call onUpgrade, whose body is
       * empty, so the existing table would stay as it is.
       */
      private static final int SCHEMA_VERSION=1;
      public static final String NOTE_TABLE_NAME="notes";

      private static DatabaseHelper mInstance = null;

      /**
       * Creates the shared helper on first call and returns it afterwards; synchronized so two
       * threads calling at once still get a single instance.
       */
      public static synchronized DatabaseHelper getInstance(Context context) {

	        if (mInstance == null) {
	            mInstance = new DatabaseHelper(context);  
	        }
	        return mInstance;
	    }

      public DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, SCHEMA_VERSION);
      }

      @Override
      public void onCreate(SQLiteDatabase db) {
          // The date column holds the midnight key in milliseconds and _id grows automatically;
          // nothing stops two rows from sharing a date.
          db.execSQL("CREATE TABLE notes"
                  +" (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                  +"date INTEGER,"
                  +"note STRING);");
          
      }

      @Override
      public void onUpgrade(SQLiteDatabase db, int oldVersion,
                  int newVersion) {
            
      }
      
      /**
       * Changes the passed Calendar in place in its own time zone, e.g. 14:35:12.500 on some day
       * becomes 00:00:00.000 of that same day.
       */
      public void dateOnly(Calendar date) {
    	  date.set(Calendar.HOUR_OF_DAY, 0);
    	  date.set(Calendar.MINUTE, 0);
    	  date.set(Calendar.SECOND, 0);
    	  date.set(Calendar.MILLISECOND, 0);
      }
      
      public void insertNote(String note,Calendar date) {
    	  // WARNING convert the time to 00:00:00
    	  Calendar temp = (Calendar) date.clone();
    	  dateOnly(temp);
    	  ContentValues cv = new ContentValues();
		  // getTime().getTime() turns the normalised Calendar into the long millisecond key used
		  // by every lookup.
		  cv.put("date", temp.getTime().getTime());
		  cv.put("note", note);
		  getWritableDatabase().insert(NOTE_TABLE_NAME, null, cv);
      }
      
      public String getNote(Calendar date) {
			// WARNING convert the time to 00:00:00
    	    Calendar temp = (Calendar) date.clone();
  	        dateOnly(temp);
			// The WHERE clause compares the exact long, so only rows written with the same
			// midnight normalisation match.
			Cursor cursor = getReadableDatabase().rawQuery(
					"SELECT _id, date, note FROM notes WHERE date = "
							+ String.valueOf(temp.getTime().getTime()), null);

			cursor.moveToFirst();
			// Returns the note of the first matching row, or an empty string when the day has no
			// row.
			if (cursor != null && cursor.isAfterLast() == false) {
				String note = cursor.getString(cursor.getColumnIndex("note"));
				cursor.close();
				return note;
			} else {
				cursor.close();
				return "";
			}
     }
      
      /**
       * True when the table holds at least one row; the ordering does not affect the answer.
       */
      public boolean containRecord(){
          
          boolean containRecord=false;

          Cursor cursor= getReadableDatabase().rawQuery("SELECT * FROM " 
        		  +NOTE_TABLE_NAME+" ORDER BY date DESC ", null);

          cursor.moveToFirst();
          if (cursor!=null && cursor.isAfterLast()==false) {
        	  containRecord=true;
          }

          cursor.close();

          return(containRecord);
      }
      
      /**
       * Builds Note objects newest first, turning each stored millisecond value back into a
       * Calendar in the default time zone.
       */
      public ArrayList<Note> getArray() {
    	  ArrayList<Note> array = new ArrayList<Note>();
    	  
    	  Cursor cursor= getReadableDatabase().rawQuery("SELECT * FROM " 
    		        		  +NOTE_TABLE_NAME+" ORDER BY date DESC ", null);
    	        	       
    	  cursor.moveToFirst();
    	  
    	  while (cursor.isAfterLast() == false) 
    	  {
    	      Calendar cal = Calendar.getInstance();
    	      cal.setTime(new Date(cursor.getLong(cursor.getColumnIndex("date"))));
    	      
    	          String note = cursor.getString(cursor.getColumnIndex("note"));
    		      Note item = new Note(cal,note);
    		      array.add(item);
    		     
    	      cursor.moveToNext();
    	  }
    	  cursor.close();
    	  
    	  return array;
      }
      
	  /**
	   * Returns an open cursor, newest first, that the caller must walk and close, as
	   * PersonalNotesActivity does.
	   */
	  public Cursor getNotes() {
		   
		  return getReadableDatabase().rawQuery("SELECT _id, date, note FROM " 
				  +NOTE_TABLE_NAME+" ORDER BY date DESC ", null);
	  }
	  
	  public void removeNote(Calendar date) {
			// WARNING convert the time to 00:00:00
    	    Calendar temp = (Calendar) date.clone();
  	        dateOnly(temp);
			SQLiteDatabase database = getWritableDatabase();
			// Deletes every row whose date equals the day's key, so duplicates for that day all
			// go.
			database.delete(NOTE_TABLE_NAME, "date = "
					+ String.valueOf(temp.getTime().getTime()), null);
	 }

	public void flush() 
    {
            // Empties the table while keeping its schema.
            getWritableDatabase().execSQL("DELETE FROM "+NOTE_TABLE_NAME); // Delete All
    }
}
