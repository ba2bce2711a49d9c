/*
 * Draws a month from a CalendarAdapter by hand. setAdapter registers a data observer, and every
 * adapter change (a month step or a new selection) calls refresh, which rebuilds the title, the
 * weekday row and the grid. Cell views are kept by position in cells and passed back to the
 * adapter as convertView, so each redraw reuses them. A tap reads the Calendar the adapter stored
 * in the cell's tag, selects it in the adapter, then passes a copy to the listener.
 */
package com.norrolor.android.common;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * A month calendar: a header with the month and previous/next buttons, the weekday names, and
 * week rows of the adapter's cells. Tapping a day selects it in the adapter and tells the
 * listener. It redraws whenever the adapter's data changes.
 */
public class CalendarView2 extends LinearLayout {

	private CalendarAdapter adapter;
	private OnCalendarClickListener listener;
	private final TextView title;
	private final LinearLayout weekdays;
	private final LinearLayout grid;
	/**
	 * Cell views indexed by adapter position and reused as convertView on the next refresh;
	 * cleared in setAdapter so a new adapter never receives another adapter's views.
	 */
	private final ArrayList<View> cells = new ArrayList<View>();

	/**
	 * notifyDataSetChanged from the adapter's addMonths or setSelected arrives here and redraws
	 * the whole month.
	 */
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			refresh();
		}
	};

	public CalendarView2(Context context) {
		this(context, null);
	}

	public CalendarView2(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);

		LinearLayout header = new LinearLayout(context);
		header.setGravity(Gravity.CENTER_VERTICAL);
		Button prev = new Button(context);
		prev.setText("<");
		prev.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (adapter != null)
					adapter.addMonths(-1);
			}
		});
		Button next = new Button(context);
		next.setText(">");
		next.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (adapter != null)
					adapter.addMonths(1);
			}
		});
		title = new TextView(context);
		title.setGravity(Gravity.CENTER);
		title.setTypeface(null, Typeface.BOLD);
		header.addView(prev, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		header.addView(title, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
		header.addView(next, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		addView(header, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		weekdays = new LinearLayout(context);
		addView(weekdays, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		grid = new LinearLayout(context);
		grid.setOrientation(VERTICAL);
		addView(grid, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	public void setAdapter(CalendarAdapter adapter) {
		// Stops the old adapter's changes from redrawing this view.
		if (this.adapter != null)
			this.adapter.unregisterDataSetObserver(observer);
		this.adapter = adapter;
		adapter.registerDataSetObserver(observer);
		cells.clear();
		refresh();
	}

	public void setOnCalendarClickListener(OnCalendarClickListener listener) {
		this.listener = listener;
	}

	/**
	 * Redraws the month from the adapter.
	 */
	public void refresh() {
		if (adapter == null)
			return;
		Calendar month = adapter.getMonth();
		title.setText(new SimpleDateFormat("MMMM yyyy", Locale.getDefault()).format(month.getTime()));

		weekdays.removeAllViews();
		// getShortWeekdays is indexed 1 to 7 with Sunday at 1 (index 0 is unused), the same
		// numbering as Calendar.DAY_OF_WEEK.
		String[] names = new DateFormatSymbols(Locale.getDefault()).getShortWeekdays();
		for (int i = 0; i < 7; i++) {
			TextView name = new TextView(getContext());
			name.setGravity(Gravity.CENTER);
			// Rotates from the locale's first weekday: with Monday (2) first, i=0 gives (1+0)%7+1
			// = 2, Monday, and i=6 gives (1+6)%7+1 = 1, Sunday.
			name.setText(names[(month.getFirstDayOfWeek() - 1 + i) % 7 + 1]);
			weekdays.addView(name, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
		}

		grid.removeAllViews();
		int count = adapter.getCount();
		LinearLayout row = null;
		for (int i = 0; i < count; i++) {
			if (i % 7 == 0) {
				row = new LinearLayout(getContext());
				grid.addView(row, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			}
			// grid.removeAllViews detached the old rows but not their cells, so a reused cell
			// still has a parent and must be removed before it can be added to the new row.
			View old = i < cells.size() ? cells.get(i) : null;
			if (old != null && old.getParent() instanceof ViewGroup)
				((ViewGroup) old.getParent()).removeView(old);
			// row is set here because position 0 always starts a new row.
			View cell = adapter.getView(i, old, row);
			if (i < cells.size())
				cells.set(i, cell);
			else
				cells.add(cell);
			cell.setOnClickListener(cellClick);
			row.addView(cell, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
		}
		// Pads the last week so its cells keep the column width.
		if (row != null) {
			// Example: 3 blanks and 31 days give 34 cells, 34 % 7 = 6, so one spacer fills the
			// seventh column; when count is a multiple of 7 the loop adds nothing.
			for (int i = count % 7; i != 0 && i < 7; i++)
				row.addView(new View(getContext()), new LayoutParams(0, 1, 1f));
		}
	}

	private final OnClickListener cellClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Blank cells before the 1st carry a null tag and ignore taps.
			Calendar day = (Calendar) v.getTag();
			if (day == null || adapter == null)
				return;
			// setSelected redraws through the observer before the listener runs; the listener gets
			// a clone, so changing it leaves the tagged Calendar unchanged.
			adapter.setSelected(day);
			if (listener != null)
				listener.onCalendarClick((Calendar) day.clone());
		}
	};
}
