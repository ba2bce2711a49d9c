/*
 * Keeps notes and period records in the SQLite file moc.db, one table each. Every stored and
 * queried date is first cut to midnight by dateOnly and kept as epoch milliseconds. A Calendar at
 * any time of a day therefore matches that day's rows in the device time zone. Period writes
 * replace any row for the same day, while a day can hold several notes. Methods that return a
 * cursor leave closing it to the caller.
 */
package com.welvavo.android.womenhealthdiary.mpc;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class DatabaseHelper extends SQLiteOpenHelper{
	private static final String DATABASE_NAME="moc.db";
	private static final int SCHEMA_VERSION=1;
	public static final String NOTE_TABLE_NAME="notes";
	public static final String PERIOD_TABLE_NAME="peroid";
	
	/**
	 * Despite synchronized, each call builds a new helper, so callers do not share one instance.
	 */
	public static synchronized DatabaseHelper getInstance(Context ctx){
		
			return(new DatabaseHelper(ctx));
	}
	

	
	public DatabaseHelper(Context context) {
		super(context,DATABASE_NAME,null,SCHEMA_VERSION);
	}
	

	@Override
	public void onCreate(SQLiteDatabase db){
		db.execSQL("CREATE TABLE "+ 
				NOTE_TABLE_NAME+" (_id INTEGER PRIMARY KEY AUTOINCREMENT,date INTEGER,note STRING);");
		db.execSQL("CREATE TABLE "+ 
				PERIOD_TABLE_NAME+" (_id INTEGER PRIMARY KEY AUTOINCREMENT,date INTEGER,days INTEGER);");	
	}
	

	

	@Override
	public void onUpgrade(SQLiteDatabase db,int oldVersion,int newVersion){
		
	}
	
	/**
	 * Mutates its argument, which is why every caller clones first; for example 14:35:20.123
	 * becomes 00:00:00.000 on the same day.
	 */
	public void dateOnly(Calendar date){
		date.set(Calendar.HOUR_OF_DAY, 0);
		date.set(Calendar.MINUTE, 0);
		date.set(Calendar.SECOND, 0);
		date.set(Calendar.MILLISECOND, 0);
	}
	
	 public void insertRecord(Calendar date,int days){
	        
		 	Calendar temp= (Calendar) date.clone();
		 	// Deleting the day's row first keeps at most one period row per day: inserting 5 then
		 	// 6 days for one date leaves just days = 6. removeRecord normalises its own copy, so
		 	// its order against dateOnly does not matter.
		 	removeRecord(temp);
		 	dateOnly(temp);
	        ContentValues cv=new ContentValues();
	        
	        cv.put("date", temp.getTime().getTime());
	        cv.put("days", days);
	        
	        getWritableDatabase().insert(PERIOD_TABLE_NAME, null, cv);
	        
	    }
	 
	   public void removeRecord(Calendar date){
	        
		 	Calendar temp= (Calendar) date.clone();
		 	dateOnly(temp);
		 	// The millisecond value is written into the SQL as a number, so only rows at exactly
		 	// that midnight match.
		 	getWritableDatabase().delete(PERIOD_TABLE_NAME, "date = " + String.valueOf(temp.getTime().getTime()), null);
	        
	    }
	   
	   public boolean isRecordExists(Calendar date){
	        
		 	Calendar temp= (Calendar) date.clone();
		 	dateOnly(temp);
		 	boolean result = false;
		 	
		 	Cursor c=getReadableDatabase().rawQuery("SELECT _id, date, days FROM "+PERIOD_TABLE_NAME+" WHERE date = " + String.valueOf(temp.getTime().getTime()), null);
	        
		 	c.moveToFirst();
	        if(c!=null&&!c.isAfterLast()){
	        	result = true;
	        	c.close();
	        }else{
	        	c.close();
	        }
	        
	        return result;
	    }
	 
		/**
		 * Reads every note, newest date first, rebuilding each Calendar from the stored millis.
		 */
		public ArrayList<Note> getArray(){
			ArrayList<Note> array = new ArrayList<Note>();
	        Cursor c=getReadableDatabase().rawQuery("SELECT * FROM "+NOTE_TABLE_NAME+" ORDER BY date DESC ", null);
	        
	        c.moveToFirst();
	        while(c!=null&&!c.isAfterLast()){
	        	Calendar cal = Calendar.getInstance();
	        	cal.setTime(new Date(c.getLong(c.getColumnIndex("date"))));
	        	String note = c.getString(c.getColumnIndex("note"));
	        	
	        	array.add(new Note (cal, note));
	        	
	            c.moveToNext();
	        }
	        c.close();
	        
	        return array;
		}

	   
	    /**
	     * Returns an open cursor over all period rows, newest first; the caller must close it.
	     */
	    public Cursor getRecords(){
	        return(getReadableDatabase().rawQuery("SELECT _id, date, days FROM "+PERIOD_TABLE_NAME+" ORDER BY date DESC ", null));
	    }
	    
	    /**
	     * True when the notes table has at least one row; period rows are checked by
	     * containMPCRecord.
	     */
	    public boolean containRecords(){
	        Cursor c=getReadableDatabase().rawQuery("SELECT * FROM "+NOTE_TABLE_NAME+" ORDER BY date DESC ", null);
	        
	        c.moveToFirst();
	        if(c!=null&&!c.isAfterLast()){
	        	c.close();
	        	return true;
	        }else{
	        	c.close();
	        	return false;
	        }
	    }
	    
	    public boolean containMPCRecord(){
	        Cursor c=getReadableDatabase().rawQuery("SELECT * FROM "+PERIOD_TABLE_NAME+" ORDER BY date DESC ", null);
	        
	        c.moveToFirst();
	        if(c!=null&&!c.isAfterLast()){
	        	c.close();
	        	return true;
	        }else{
	        	c.close();
	        	return false;
	        }
	    }
	    
	    public void flushRecord(){
	    	getWritableDatabase().execSQL("DELETE FROM "+PERIOD_TABLE_NAME);
	    }
	    
	    /**
	     * Unlike insertRecord this does not delete first, so a second note on the same day adds
	     * another row.
	     */
	    public void insertNote(String s,Calendar date){
	    	 Calendar temp= (Calendar) date.clone();
			 dateOnly(temp);
		     ContentValues cv=new ContentValues();
		        
		     cv.put("date", temp.getTime().getTime());
		     cv.put("note", s);
		        
		     getWritableDatabase().insert(NOTE_TABLE_NAME, null, cv);
		 }
		    
	    /**
	     * Returns the note of the first row found for that day, or an empty string when none
	     * exists.
	     */
	    public String getNote(Calendar date){
	    	Calendar temp= (Calendar) date.clone();
			dateOnly(temp);
			String s="";
			Cursor c=getReadableDatabase().rawQuery("SELECT _id, date, note FROM "+NOTE_TABLE_NAME+" WHERE date = " + String.valueOf(temp.getTime().getTime()), null);
			
			c.moveToFirst();
	        if(c!=null&&!c.isAfterLast()){
	        	s=c.getString(c.getColumnIndex("note"));
	        	c.close();
	        }else{
	        	c.close();
	        }
	        
	        return s;
	    	
	    }
	    
	    public Cursor getNotes(){
	        return(getReadableDatabase().rawQuery("SELECT _id, date, note FROM "+NOTE_TABLE_NAME+" ORDER BY date DESC ", null));
	    }
	    
	    public void removeNote(Calendar date){
	        
		 	Calendar temp= (Calendar) date.clone();
		 	dateOnly(temp);
		 	getWritableDatabase().delete(NOTE_TABLE_NAME, "date = " + String.valueOf(temp.getTime().getTime()), null);
	        
	    }
		    
	    /**
	     * Empties both tables; flushRecord clears only the period rows.
	     */
	    public void flush(){
	    	getWritableDatabase().execSQL("DELETE FROM "+PERIOD_TABLE_NAME);
	    	getWritableDatabase().execSQL("DELETE FROM "+NOTE_TABLE_NAME);
	    }
 
}
