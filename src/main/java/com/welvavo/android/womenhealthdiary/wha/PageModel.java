/*
 * Holds a page's calendar date, readable and replaceable, plus public slots for a debug text view
 * and an edit field.
 */
package com.welvavo.android.womenhealthdiary.wha;

import android.widget.EditText;
import android.widget.TextView;

import java.util.Calendar;

public class PageModel {
	public TextView debugText;
	public EditText editText;
	
	public Calendar date;

	public PageModel( Calendar date ) {
		this.date = date;
	}

	public Calendar getDate() {
		return date;
	}

	public void setDate(Calendar date) {
		this.date = date;
	}
}
