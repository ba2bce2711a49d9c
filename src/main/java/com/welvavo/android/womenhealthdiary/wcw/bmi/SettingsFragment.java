/*
 * Settings screen for the BMI section, with a reminder-interval spinner and a button that clears
 * all stored entries. The spinner lists the AlarmUtil.BMI_REMINDER_OPTION values in declaration
 * order. Each entry after the first shows the date one interval after the newest stored entry.
 * Picking an entry saves its position as the reminder setting and reschedules alarms. Clearing
 * asks for confirmation, deletes the history, refreshes a parent BMIFragment and reschedules
 * alarms again.
 */
package com.welvavo.android.womenhealthdiary.wcw.bmi;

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

    private Spinner mAlert;
    private Button mClear;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.wcw_fragment_bmi_settings, container, false);

        AdsUtil.setupAds(getActivity(), (LinearLayout) root.findViewById(R.id.adLayout));

        mAlert = (Spinner) root.findViewById(R.id.alert);
        mClear = (Button) root.findViewById(R.id.clearHistoryBtn);

        ArrayList<String> list = new ArrayList<String>();
        // The spinner position is the index into values(), and the later code maps positions to
        // options with toOption.
        AlarmUtil.BMI_REMINDER_OPTION[] options = AlarmUtil.BMI_REMINDER_OPTION.values();
        for (AlarmUtil.BMI_REMINDER_OPTION option : options) {
            list.add(option.string(getActivity()));
        }
        String[] listForAdapter = list.toArray(new String[list.size()]);
        // getView shows the label of each entry and, for positions after 0, the next reminder date
        // in brackets.
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, listForAdapter) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);

                String text = "";
                // Position 0 never gets a date. The other positions get one only when a record
                // exists, and the date is the newest record's day plus that option's day count.
                if (position > 0) {
                    DatabaseHelper db = DatabaseHelper.getInstance(getActivity());
                    if (db.containBMIRecord()) {
                        long last = db.getLatestRecord();
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTimeInMillis(last);

                        calendar.add(Calendar.DAY_OF_MONTH, AlarmUtil.BMI_REMINDER_OPTION.toOption(position).getDays());

                        text = " (" + TimeUtil.getDateString(calendar.getTime()) + ")";
                    }
                    db.close();
                }

                TextView textView = (TextView) view.findViewById(android.R.id.text1);
                textView.setText(getItem(position) + text);

                return view;
            }
        };
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mAlert.setAdapter(spinnerArrayAdapter);

        int option = SharedPreferencesHelper.getBMIReminder(getActivity());
        // The saved setting goes through toOption and value to pick the spinner position, the
        // reverse of the position saved in onItemSelected.
        mAlert.setSelection(AlarmUtil.BMI_REMINDER_OPTION.toOption(option).value());

        mAlert.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Saves the position first, then reschedules alarms, so setupBMIAlarms sees the
                // new choice.
                SharedPreferencesHelper.setBMIReminder(getActivity(), position);

                AlarmUtil.setupBMIAlarms(getActivity());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        mClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog dialog = new AlertDialog.Builder(getActivity()).setTitle(getString(R.string.clear_history)).setMessage(getString(R.string.wcw_delete_history))
                        .setNegativeButton(android.R.string.cancel, null)
                        .setPositiveButton(getString(R.string.delete), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // flush
                                DatabaseHelper bmi = new DatabaseHelper(getActivity());
                                // Deletes every stored entry, then closes the helper created just
                                // for this action.
                                bmi.flushBMI();
                                bmi.close();

                                // Refreshes only when this fragment sits inside a BMIFragment, so
                                // that screen stops showing the deleted entries.
                                Fragment parent = getParentFragment();
                                if (parent != null && parent instanceof BMIFragment) {
                                    ((BMIFragment) parent).refresh();
                                }

                                // Alarms are set up again after the history is emptied, because
                                // the reminder dates depend on the newest entry.
                                AlarmUtil.setupBMIAlarms(getActivity());
                            }
                        }).create();
                dialog.show();
            }
        });

        return root;
    }
}
