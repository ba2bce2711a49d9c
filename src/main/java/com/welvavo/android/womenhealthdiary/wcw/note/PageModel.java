/*
 * Pairs one pager page's day with the EditText and TextView that show it, so the day can move
 * while the same views are refreshed.
 */
package com.welvavo.android.womenhealthdiary.wcw.note;

import android.widget.EditText;
import android.widget.TextView;

import java.util.Calendar;

public class PageModel {
	public EditText editText;
	public TextView debugText;
	public Calendar date;
	
	public PageModel(Calendar date) {
		this.date = date;
	}

	public Calendar getDate() {
		return date;
	}

	public void setDate(Calendar date) {
		this.date = date;
	}
}
