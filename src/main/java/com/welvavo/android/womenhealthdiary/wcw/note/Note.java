/*
 * Holds one stored note: its day as a Calendar and its text.
 */
package com.welvavo.android.womenhealthdiary.wcw.note;

import java.util.Calendar;

public class Note {
	public Calendar date;
	public String str;

	public Note(Calendar date, String str) {
		this.date = date;
		this.str = str;
	}

}
