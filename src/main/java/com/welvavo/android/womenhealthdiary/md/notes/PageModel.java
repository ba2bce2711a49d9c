/*
 * Holds the day that one notes pager page shows, as a Calendar that can be swapped when pages
 * shift, plus that page's editor and date label. The activity assigns the editor and date label
 * directly when it builds the page.
 */
package com.welvavo.android.womenhealthdiary.md.notes;

import android.widget.EditText;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;

class PageModel {

    private Calendar calendar;
    public EditText editText;
    public TextView dateTextView;

    public PageModel(Calendar cal) {
        calendar = cal;
    }

    public Calendar getCalendar() {
        return calendar;
    }

    public Date getDate() {
        // getDate returns null when no calendar is set.
        return calendar == null ? null : calendar.getTime();
    }

    public void setCalendar(Calendar cal) {
        calendar = cal;
    }
}
