package com.norrolor.android.common;

import java.util.Calendar;

/**
 * Told the day a user tapped on a CalendarView2.
 */
public interface OnCalendarClickListener {
	void onCalendarClick(Calendar cal);
}
