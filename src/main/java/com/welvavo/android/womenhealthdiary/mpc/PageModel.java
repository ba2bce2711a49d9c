/*
 * Holds the date for one page, plus public EditText and debug TextView slots that stay null until
 * some other code assigns them.
 */
package com.welvavo.android.womenhealthdiary.mpc;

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
