package com.welvavo.android.womenhealthdiary.wcw;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.Date;

/**
 * This fragment creates a date picker dialog.
 * It is a wrapper for {@link DatePickerDialog}.<br/><br/>
 * 
 * The caller fragment must be set as the target fragment and must implement
 * {@link DatePickerDialog.OnDateSetListener}.<br/><br/>
 * 
 * The caller fragment can instantiate an object of this class by calling
 * one of the overloaded newInstance methods.<br/>
 */
public class DatePickerDialogFragment
extends DialogFragment {
	public static final String FRAGMENT_TAG = "date_picker_dialog";
	public static final String YEAR = "Year";
	public static final String MONTH = "Month";
	/**
	 * Bundle keys for the initial date. MONTH is zero-based, as in Calendar.MONTH and DatePicker.
	 */
	public static final String DATE = "Day";
	
	/**
	 * Creates date picker dialog with the provided date
	 * 
	 * @param date
	 * @return DialogFragment that is of {@link DatePickerDialogFragment} type
	 */
	public static DialogFragment newInstance(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		return newInstance(cal);
	}

	/**
	 * Creates date picker dialog with the provided date
	 * 
	 * @param calendar
	 * @return DialogFragment that is of {@link DatePickerDialogFragment} type
	 */
	public static DialogFragment newInstance(Calendar calendar) {
		// Calendar.DATE is the same field as DAY_OF_MONTH.
		int dayOfMonth = calendar.get(Calendar.DATE);
		int month = calendar.get(Calendar.MONTH);
		int year = calendar.get(Calendar.YEAR);
		return newInstance(dayOfMonth, month, year);
	}
	
	/**
	 * Creates date picker dialog with the provided date
	 * 
	 * @param dayOfMonth
	 * @param month
	 * @param year
	 * @return DialogFragment that is of {@link DatePickerDialogFragment} type
	 */
	public static DialogFragment newInstance(int dayOfMonth,
			int month, int year) {
		// Parameters arrive as day, month, year, but are stored by key, so the order only matters
		// to callers.
		Bundle bundle = new Bundle();
		bundle.putInt(DatePickerDialogFragment.YEAR, year);
		bundle.putInt(DatePickerDialogFragment.MONTH, month);
		bundle.putInt(DatePickerDialogFragment.DATE, dayOfMonth);
		DialogFragment picker = new DatePickerDialogFragment();
		picker.setArguments(bundle);
		return picker;
	}
	
	/**
	 * Creates date picker dialog with the current date
	 * 
	 * @return DialogFragment that is of {@link DatePickerDialogFragment} type
	 */
	public static DialogFragment newInstance() {
		Calendar cal = Calendar.getInstance();
		return newInstance(cal);
	}
	
	/**
	 * Non-null only between onAttach and onDetach.
	 */
	private DatePickerDialog.OnDateSetListener mListener;
	 /**
	 * On Jelly Bean and above the OnDateSetListener is not passed to the
	 * dialog's constructor; this click listener reports the picked date
	 * to it when the OK button is clicked.
	 */
	private final DialogInterface.OnClickListener dialogClick = 
			new DialogInterface.OnClickListener() {
		
		@TargetApi(Build.VERSION_CODES.HONEYCOMB)
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// BUTTON_NEGATIVE also comes here and is ignored, so Cancel reports no date.
			if(DialogInterface.BUTTON_POSITIVE == which) {
				DatePickerDialog picker = (DatePickerDialog) dialog;
				DatePicker dp = picker.getDatePicker();
				mListener.onDateSet(dp, dp.getYear(),
						dp.getMonth(), dp.getDayOfMonth());
			}			
		}
	};
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// A target that does not implement the listener fails the cast. A null target passes
			// the cast and is caught by the check below.
			mListener = (DatePickerDialog.OnDateSetListener) getTargetFragment();
		} catch(ClassCastException e) {
			throw new RuntimeException("Must implement onDateSetListener "
					+ "on caller fragment");
		}
		if(null == mListener) {
			throw new RuntimeException("No Target fragment has been set");
		}
	}

	@Override
	public void onDetach() {
		mListener = null;
		super.onDetach();
	}

	/* (non-Javadoc)
	 * @see android.support.v4.app.DialogFragment
	 * #onCreateDialog(android.os.Bundle)
	 */
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		//pass the listener to the method and then initialize the default
		//date to be shown by the date picker
		Bundle bundle = getArguments();
		int year = bundle.getInt(YEAR);
		int month = bundle.getInt(MONTH);
		int day = bundle.getInt(DATE);
		
		// onCreateDialog runs after onAttach, so mListener is already set when the constructor
		// listener is chosen.
		DatePickerDialog picker =
		    new DatePickerDialog(getActivity(), getConstructorListener(),
		            year, month, day);
		// on Jelly Bean and above the constructor listener is null, so the
		// buttons report the date through dialogClick
		if(hasJellyBeanAndAbove()) {
			picker.setButton(DialogInterface.BUTTON_POSITIVE,
				getString(android.R.string.ok), dialogClick);
			picker.setButton(DialogInterface.BUTTON_NEGATIVE,
				getString(android.R.string.cancel), dialogClick);
		}
	    return picker;
	}
	
	private static boolean hasJellyBeanAndAbove() {
		return Build.VERSION.SDK_INT 
				>= Build.VERSION_CODES.JELLY_BEAN;
	}	

	/**
	 * Below Jelly Bean the dialog's own button calls the listener. From Jelly Bean on it gets
	 * null, and only dialogClick reports the date.
	 */
	private DatePickerDialog.OnDateSetListener getConstructorListener() {
		return hasJellyBeanAndAbove() ? null : mListener;
	}
}
