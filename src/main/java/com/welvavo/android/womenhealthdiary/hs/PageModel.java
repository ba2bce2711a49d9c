/*
 * Holds a page's date, plus EditText and TextView references that other code assigns; the
 * constructor sets only the date.
 */
package com.welvavo.android.womenhealthdiary.hs;

import android.widget.EditText;
import android.widget.TextView;

import java.util.Calendar;

public class PageModel {
	public Calendar date;
	public EditText editText;
	public TextView debugText;
	
	public PageModel(Calendar cal) {
		super();
		date = cal;
	}
	public Calendar getDate() {
		return date;
	}
	public void setDate(Calendar date) {
		this.date = date;
	}
}
