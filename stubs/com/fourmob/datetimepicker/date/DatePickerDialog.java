// Stand-in for the fourmob datetimepicker DatePickerDialog: hands on to Android's own DatePickerDialog.
package com.fourmob.datetimepicker.date;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;

import java.util.Calendar;

public class DatePickerDialog extends DialogFragment {

	public interface OnDateSetListener {
		void onDateSet(DatePickerDialog dialog, int year, int month, int day);
	}

	private OnDateSetListener mCallback;
	private int mYear;
	private int mMonth;
	private int mDay;
	private boolean mCloseOnSingleTapDay;
	private int mMinYear = 1902;
	private int mMaxYear = 2037;

	/** month is zero-based, as in Calendar; vibrate is not used here. */
	public static DatePickerDialog newInstance(OnDateSetListener callback, int year, int month, int day, boolean vibrate) {
		DatePickerDialog dialog = new DatePickerDialog();
		dialog.mCallback = callback;
		dialog.mYear = year;
		dialog.mMonth = month;
		dialog.mDay = day;
		return dialog;
	}

	/** When true, tapping a day picks it and closes the dialog at once. */
	public void setCloseOnSingleTapDay(boolean close) {
		mCloseOnSingleTapDay = close;
	}

	/** Only dates from 1 January of minYear to 31 December of maxYear can be picked. */
	public void setYearRange(int minYear, int maxYear) {
		if (maxYear < minYear)
			throw new IllegalArgumentException("Year end must be larger than year start");
		mMinYear = minYear;
		mMaxYear = maxYear;
	}

	private void deliver(int year, int month, int day) {
		mYear = year;
		mMonth = month;
		mDay = day;
		if (mCallback != null)
			mCallback.onDateSet(this, year, month, day);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		android.app.DatePickerDialog dialog = new android.app.DatePickerDialog(getActivity(),
				new android.app.DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year, int month, int day) {
						deliver(year, month, day);
					}
				}, mYear, mMonth, mDay) {
			@Override
			public void onDateChanged(DatePicker view, int year, int month, int day) {
				super.onDateChanged(view, year, month, day);
				if (mCloseOnSingleTapDay) {
					deliver(year, month, day);
					dismiss();
				}
			}
		};
		Calendar min = Calendar.getInstance();
		min.clear();
		min.set(mMinYear, Calendar.JANUARY, 1);
		Calendar max = Calendar.getInstance();
		max.clear();
		max.set(mMaxYear, Calendar.DECEMBER, 31);
		dialog.getDatePicker().setMinDate(min.getTimeInMillis());
		dialog.getDatePicker().setMaxDate(max.getTimeInMillis());
		return dialog;
	}
}
