// Stand-in for the sleepbot datetimepicker RadialPickerLayout: holds the picked hour and minute.
package com.sleepbot.datetimepicker.time;

import android.content.Context;
import android.widget.FrameLayout;

public class RadialPickerLayout extends FrameLayout {
	private int mHours;
	private int mMinutes;

	public RadialPickerLayout(Context context) {
		super(context);
	}

	public void setTime(int hours, int minutes) {
		mHours = hours;
		mMinutes = minutes;
	}

	public int getHours() {
		return mHours;
	}

	public int getMinutes() {
		return mMinutes;
	}
}
