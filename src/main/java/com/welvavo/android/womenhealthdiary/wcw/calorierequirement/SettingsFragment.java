/*
 * Settings screen for the calorie-requirement feature, with a reminder-interval spinner and a
 * clear-history button. Spinner labels come from AlarmUtil's reminder options, and every option
 * after the first is followed by the date it would fall on, counted from the newest stored record.
 * The saved choice is read from and written to SharedPreferencesHelper, and each change
 * reschedules the reminder alarms. Clearing history empties the database after confirmation, asks
 * a CalRequirementFragment parent to refresh, and reschedules the alarms again.
 */
package com.welvavo.android.womenhealthdiary.wcw.calorierequirement;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.welvavo.android.womenhealthdiary.AdsUtil;
import com.welvavo.android.womenhealthdiary.R;
import com.welvavo.android.womenhealthdiary.wcw.AlarmUtil;
import com.welvavo.android.womenhealthdiary.wcw.SharedPreferencesHelper;
import com.welvavo.android.womenhealthdiary.wcw.TimeUtil;

import java.util.ArrayList;
import java.util.Calendar;

public class SettingsFragment extends Fragment {
    private Button mClear;
    private Spinner mAlert;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.wcw_fragment_cal_req_settings, container, false);
        AdsUtil.setupAds(getActivity(), (LinearLayout) rootView.findViewById(R.id.adLayout));
        mAlert = (Spinner) rootView.findViewById(R.id.alert);
        mClear = (Button) rootView.findViewById(R.id.clearHistoryBtn);

        ArrayList<String> stringArray = new ArrayList<>();
        // Spinner positions follow the order of the option enum's values.
        for (AlarmUtil.CAL_REQ_REMINDER_OPTION option : AlarmUtil.CAL_REQ_REMINDER_OPTION.values()) {
            stringArray.add(option.string(getActivity()));
        }
        String[] arr = stringArray.toArray(new String[stringArray.size()]);
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, arr) {
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                String reminderDateSuffix = "";
                // Position 0 never gets a date suffix, and no position gets one while the history
                // table is empty.
                if (position > 0) {
                    // Show the date the next reminder would fire, counted from the latest record
                    DatabaseHelper helper = DatabaseHelper.getInstance(SettingsFragment.this.getActivity());
                    if (helper.containRecord()) {
                        long lastDateMsec = helper.getLatestRecord();
                        Calendar lastDateInCal = Calendar.getInstance();
                        lastDateInCal.setTimeInMillis(lastDateMsec);
                        // Field 5 is Calendar.DATE, so this adds the option's day count to the
                        // newest record's day. For example, 7 days after a record on the 10th
                        // gives the 17th.
                        lastDateInCal.add(5, AlarmUtil.CAL_REQ_REMINDER_OPTION.toOption(position).getDays());
                        // The database is queried again each time a row view is built, so the
                        // suffix follows the current history.
                        reminderDateSuffix = " (" + TimeUtil.getDateString(lastDateInCal.getTime()) + ")";
                    }
                }
                ((TextView) v.findViewById(android.R.id.text1)).setText(getItem(position) + reminderDateSuffix);
                return v;
            }
        };
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mAlert.setAdapter(spinnerArrayAdapter);

        int selectedIndex = SharedPreferencesHelper.getCalReqReminder(getActivity());
        // The stored index is turned back into a spinner position through the option's value().
        mAlert.setSelection(AlarmUtil.CAL_REQ_REMINDER_OPTION.toOption(selectedIndex).value());
        mAlert.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // The spinner position itself is what gets saved, matching how it is read back
                // above.
                SharedPreferencesHelper.setCalReqReminder(SettingsFragment.this.getActivity(), position);
                AlarmUtil.setupCalReqAlarms(SettingsFragment.this.getActivity());
            }

            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        mClear.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                new AlertDialog.Builder(SettingsFragment.this.getActivity()).setTitle(SettingsFragment.this.getString(R.string.clear_history)).setMessage(SettingsFragment.this.getString(R.string.wcw_delete_history)).setNegativeButton(android.R.string.cancel, null).setPositiveButton(SettingsFragment.this.getString(R.string.delete), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // A separate helper instance is used and then closed, rather than the
                        // shared one from getInstance.
                        DatabaseHelper helper = new DatabaseHelper(SettingsFragment.this.getActivity());
                        helper.flush();
                        helper.close();
                        Fragment parent = SettingsFragment.this.getParentFragment();
                        // The refresh only happens when this fragment is nested inside a
                        // CalRequirementFragment.
                        if (parent != null && (parent instanceof CalRequirementFragment)) {
                            ((CalRequirementFragment) parent).refresh();
                        }
                        // Alarms are set up again after the history is emptied, just as after a
                        // change of reminder option.
                        AlarmUtil.setupCalReqAlarms(SettingsFragment.this.getActivity());
                    }
                }).create().show();
            }
        });
        return rootView;
    }
}
