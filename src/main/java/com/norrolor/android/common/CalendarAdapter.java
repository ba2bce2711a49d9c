package com.norrolor.android.common;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welvavo.android.womenhealthdiary.R;

import java.util.Calendar;

/**
 * The cells of one month, week rows starting on the locale's first weekday. A day cell's tag is
 * its Calendar (at midnight); the blank cells before the 1st have a null tag. The selected day's
 * cell is marked selected. Subclasses decorate the cells super.getView returns.
 */
public class CalendarAdapter extends BaseAdapter {

	private static final int SELECTED_COLOR = 0xFFFFB6C1;

	private final Context context;
	private final Calendar month;
	private Calendar selected;

	public CalendarAdapter(Context context, Calendar monthCalendar) {
		this.context = context;
		this.selected = (Calendar) monthCalendar.clone();
		this.month = (Calendar) monthCalendar.clone();
		month.set(Calendar.DAY_OF_MONTH, 1);
		dateOnly(month);
	}

	private static void dateOnly(Calendar cal) {
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
	}

	// Blank cells before the 1st of the month.
	private int leadingBlanks() {
		return (month.get(Calendar.DAY_OF_WEEK) - month.getFirstDayOfWeek() + 7) % 7;
	}

	@Override
	public int getCount() {
		return leadingBlanks() + month.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	/** The day at position, or null for a blank cell. */
	@Override
	public Calendar getItem(int position) {
		int day = position - leadingBlanks() + 1;
		if (day < 1)
			return null;
		Calendar cal = (Calendar) month.clone();
		cal.set(Calendar.DAY_OF_MONTH, day);
		return cal;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null || v.findViewById(R.id.date) == null)
			v = LayoutInflater.from(context).inflate(R.layout.calendar_cell, parent, false);

		TextView date = (TextView) v.findViewById(R.id.date);
		TextView top = (TextView) v.findViewById(R.id.topText);
		TextView bottom = (TextView) v.findViewById(R.id.bottomText);
		// Recycled cells lose what a subclass set on them before.
		top.setText("");
		bottom.setText("");
		top.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
		bottom.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
		date.setTextColor(Color.BLACK);

		Calendar day = getItem(position);
		v.setTag(day);
		if (day == null) {
			date.setText("");
			v.setSelected(false);
			v.setBackgroundColor(Color.TRANSPARENT);
			return v;
		}
		date.setText(String.valueOf(day.get(Calendar.DAY_OF_MONTH)));
		date.setTypeface(null, isDateSame(day, Calendar.getInstance()) ? Typeface.BOLD : Typeface.NORMAL);
		boolean isSelected = isDateSame(day, selected);
		v.setSelected(isSelected);
		v.setBackgroundColor(isSelected ? SELECTED_COLOR : Color.TRANSPARENT);
		return v;
	}

	public boolean isDateSame(Calendar c1, Calendar c2) {
		return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
				&& c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
	}

	public Calendar getSelected() {
		return selected;
	}

	public void setSelected(Calendar day) {
		selected = (Calendar) day.clone();
		notifyDataSetChanged();
	}

	/** The first day of the month shown. */
	public Calendar getMonth() {
		return (Calendar) month.clone();
	}

	/** Moves the month shown by months (negative goes back). */
	public void addMonths(int months) {
		month.add(Calendar.MONTH, months);
		notifyDataSetChanged();
	}
}
