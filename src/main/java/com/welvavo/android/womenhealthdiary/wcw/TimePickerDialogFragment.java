/*
 * Shows a time picker dialog that reports the chosen time to the fragment set as this fragment's
 * target. newInstance stores the initial hour and minute in the arguments, and onCreateDialog
 * reads them back. The caller must call setTargetFragment before showing the dialog, and the
 * target must implement OnTimeSetListener; onAttach enforces both rules.
 */
package com.welvavo.android.womenhealthdiary.wcw;

import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * Time Picker dialog
 */
public class TimePickerDialogFragment extends DialogFragment {
    /**
     * Tag under which callers can add or find this dialog. HOUR and MIN are the argument keys.
     */
    public static final String FRAGMENT_TAG = "time_picker_dialog";
    public static final String HOUR = "hour";
    public static final String MIN = "min";

    private TimePickerDialog.OnTimeSetListener mListener;

    /**
     * Keeping the time in the arguments means a recreated fragment reopens at the same initial
     * time.
     */
    public static TimePickerDialogFragment newInstance(int hour, int min) {
        Bundle args = new Bundle();
        args.putInt(HOUR, hour);
        args.putInt(MIN, min);

        TimePickerDialogFragment picker = new TimePickerDialogFragment();
        picker.setArguments(args);
        return picker;
    }
    
    /**
     * Starts the picker at 0:00.
     */
    public static TimePickerDialogFragment newInstance() {
    	return newInstance(0, 0);
    }

    /**
     * Casting a null target succeeds, so the null check below catches a missing target, while the
     * catch handles a target of the wrong type.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mListener = (TimePickerDialog.OnTimeSetListener) getTargetFragment();
        } catch (ClassCastException e) {
            throw new RuntimeException("Must implement OnTimeSetListener on caller fragment");
        }
        if (mListener == null) throw new RuntimeException("No Target fragment has been set");
    }

    @Override
    public void onDetach() {
        // Dropping the reference keeps the detached fragment from holding its target.
        mListener = null;
        super.onDetach();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        int hour = args.getInt(HOUR);
        int min = args.getInt(MIN);

        // False puts the picker in 12-hour mode.
        return new TimePickerDialog(
                getActivity(),
                getConstructorListener(),
                hour,
                min,
                false);
    }

    private boolean hasHoneyCombAndAbove() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    private static boolean hasJellyBeanAndAbove() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    private TimePickerDialog.OnTimeSetListener getConstructorListener() {
        // both branches currently use the same listener
        return (hasJellyBeanAndAbove()) ? mListener : mListener;
    }
}
