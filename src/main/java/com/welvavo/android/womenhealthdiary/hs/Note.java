/*
 * Pairs a calendar date with a text string in public mutable fields.
 */
package com.welvavo.android.womenhealthdiary.hs;

import java.util.Calendar;

public class Note {
	public Calendar date;
	public String str;
	
	public Note(Calendar cal, String t) {
		date = cal;
		str = t;
	}
}
