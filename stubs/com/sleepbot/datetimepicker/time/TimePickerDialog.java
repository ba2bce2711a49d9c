// Stand-in for the sleepbot datetimepicker TimePickerDialog: hands on to Android's own TimePickerDialog.
package com.sleepbot.datetimepicker.time;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.TimePicker;

public class TimePickerDialog extends DialogFragment {

	public interface OnTimeSetListener {
		void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute);
	}

	private OnTimeSetListener mCallback;
	private int mHour;
	private int mMinute;
	private boolean mIs24HourMode;

	/** vibrate is not used here. */
	public static TimePickerDialog newInstance(OnTimeSetListener callback, int hourOfDay, int minute, boolean is24HourMode, boolean vibrate) {
		TimePickerDialog dialog = new TimePickerDialog();
		dialog.mCallback = callback;
		dialog.mHour = hourOfDay;
		dialog.mMinute = minute;
		dialog.mIs24HourMode = is24HourMode;
		return dialog;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new android.app.TimePickerDialog(getActivity(), new android.app.TimePickerDialog.OnTimeSetListener() {
			@Override
			public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
				mHour = hourOfDay;
				mMinute = minute;
				if (mCallback != null) {
					// The library passes its own picker layout here; this stub makes a new layout
					// holding only the picked time for each callback.
					RadialPickerLayout picked = new RadialPickerLayout(view.getContext());
					picked.setTime(hourOfDay, minute);
					mCallback.onTimeSet(picked, hourOfDay, minute);
				}
			}
		}, mHour, mMinute, mIs24HourMode);
	}
}
