/*
 * Holds a calendar date paired with a text string.
 */
package com.welvavo.android.womenhealthdiary.mpc;

import java.util.Calendar;

public class Note {
	
	public Calendar date;
	public String str;
	
	public Note(Calendar cal, String str){
		this.date = cal;
		this.str = str;
	}
}
