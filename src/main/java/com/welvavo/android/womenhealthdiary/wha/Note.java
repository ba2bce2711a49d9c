/*
 * Pairs a note's text with the calendar date it belongs to.
 */
package com.welvavo.android.womenhealthdiary.wha;

import java.util.Calendar;

public class Note {
	
	public Calendar date;
	public String str;
	
	public Note( Calendar cal, String str ) {
		this.date = cal;
		this.str = str;
	}
}
