/*
 * Settings screen for the calorie intake feature, with an ad area, a reminder-time button, an
 * on/off toggle for the reminder and a clear-history button. The reminder hour and minute live in
 * SharedPreferencesHelper. Tapping the time button opens a TimePickerDialogFragment targeted at
 * this fragment, and its choice arrives in onTimeSet, which saves it, reschedules alarms through
 * AlarmUtil and relabels the button. Clearing history asks for confirmation, empties the intake
 * table, then calls refresh on the parent fragment when that parent is a CalIEFragment.
 */
package com.welvavo.android.womenhealthdiary.wcw.calorieIE;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TimePicker;
import android.widget.ToggleButton;

import com.welvavo.android.womenhealthdiary.AdsUtil;
import com.welvavo.android.womenhealthdiary.R;
import com.welvavo.android.womenhealthdiary.wcw.AlarmUtil;
import com.welvavo.android.womenhealthdiary.wcw.SharedPreferencesHelper;
import com.welvavo.android.womenhealthdiary.wcw.TimePickerDialogFragment;

import java.text.DateFormat;
import java.util.Calendar;

public class SettingsFragment extends Fragment implements TimePickerDialog.OnTimeSetListener {
    private Button mAlert;
    private Button mClear;
    private ToggleButton mToggle;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.wcw_fragment_cal_intake_settings, container, false);

        AdsUtil.setupAds(getActivity(), (LinearLayout) v.findViewById(R.id.adLayout));

        mAlert = (Button) v.findViewById(R.id.alert);

        // Labels the button with the saved time before any click, so it matches the time the
        // picker opens with.
        setTime(SharedPreferencesHelper.getCalIntakeHourReminder(getActivity()),
                SharedPreferencesHelper.getCalIntakeMinuteReminder(getActivity()));

        mAlert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TimePickerDialogFragment picker = TimePickerDialogFragment.newInstance(SharedPreferencesHelper.getCalIntakeHourReminder(getActivity()), SharedPreferencesHelper.getCalIntakeMinuteReminder(getActivity()));
                // Setting the target lets the dialog fragment hand the picked time back to this
                // fragment's onTimeSet.
                picker.setTargetFragment(SettingsFragment.this, 0);
                picker.show(getFragmentManager(), "tag");
            }
        });

        mClear = (Button) v.findViewById(R.id.clearHistoryBtn);
        mClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(getActivity()).setTitle(getString(R.string.clear_history)).setMessage(getString(R.string.wcw_delete_history)).setNegativeButton(android.R.string.cancel, null).setPositiveButton(getString(R.string.delete), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Runs only after the user confirms; every stored day is deleted before
                        // the parent is asked to refresh, so a refresh sees the emptied table.
                        IntakeDatabaseHelper db = new IntakeDatabaseHelper(getActivity());
                        db.flush();
                        db.close();

                        Fragment f = getParentFragment();
                        if (f != null && f instanceof CalIEFragment) {
                            ((CalIEFragment) f).refresh();
                        }
                    }
                }).create().show();
            }
        });

        mToggle = (ToggleButton) v.findViewById(R.id.onOffBtn);

        // The listener is attached before the setChecked call below, so restoring the saved state
        // also fires it whenever that state differs from the layout's initial one; it then
        // re-saves the same value and sets up the alarms again.
        mToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mAlert.setEnabled(isChecked);
                SharedPreferencesHelper.setEnableCalReqReminder(getActivity(), isChecked);
                AlarmUtil.setupCalIntakeAlarms(getActivity());
            }
        });
        mToggle.setChecked(SharedPreferencesHelper.getEnableCalReqReminder(getActivity()));
        // Set explicitly as well, because the listener runs only when setChecked actually changes
        // the state.
        mAlert.setEnabled(SharedPreferencesHelper.getEnableCalReqReminder(getActivity()));

        return v;
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        // The picked time is stored and alarms are set up again before the label changes; the
        // label comes from the picked values rather than being re-read from preferences.
        SharedPreferencesHelper.setCalIntakeReminder(getActivity(), hourOfDay, minute);
        AlarmUtil.setupCalIntakeAlarms(getActivity());
        setTime(hourOfDay, minute);
    }

    /**
     * Builds today's date at the given hour and minute only to format it; DateFormat.SHORT follows
     * the device locale, so 18:05 shows as "6:05 PM" in a US English locale.
     */
    private void setTime(int hourOfDay, int minute) {
        Calendar cal = Calendar.getInstance();
        cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), hourOfDay, minute, 0);

        String time = DateFormat.getTimeInstance(DateFormat.SHORT).format(cal.getTime());
        mAlert.setText(time);
    }
}
