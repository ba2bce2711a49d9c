/*
 * Lists every saved calorie record and lets the user switch the displayed energy unit or delete a
 * record. onResume calls updateDBArray, which rebuilds the record list from the database; showList
 * then replaces the adapter, reading the unit from the toggle group so the choice survives each
 * reload. The group's default must be checked in onCreateView, which runs before onResume reaches
 * showList. A long-press deletion goes through removeRecord, which reloads the list and sets up
 * the calorie requirement alarms again.
 */
package com.welvavo.android.womenhealthdiary.wcw.calorierequirement;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.ToggleButton;

import com.welvavo.android.womenhealthdiary.AdsUtil;
import com.welvavo.android.womenhealthdiary.R;
import com.welvavo.android.womenhealthdiary.wcw.AlarmUtil;
import com.welvavo.android.womenhealthdiary.wcw.TimeUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class CalHistoryFragment extends android.support.v4.app.Fragment{
    public static final String TYPE = "type";
    private ToggleButton toggleBtnCalories;
    private ToggleButton toggleBtnKilojoules;
    private RadioGroup toggleBtnGroup;
    private ListView listView;
    private ArrayList<CalorieRecord> array;
    private CalorieAdapter adapter;

    /**
     * Keeps the tapped button on even if the tap toggled it off, so the pair never has nothing
     * selected. It then switches the live adapter's unit and redraws without rereading the
     * database.
     */
    View.OnClickListener onToggleBtnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v)
        {
            ((RadioGroup)v.getParent()).check(v.getId());
            ((ToggleButton) v).setChecked(true);
            if( ((RadioGroup)v.getParent()).getCheckedRadioButtonId() == R.id.toggleBtnKilojoules)
            {
                adapter.setCalories(false);
            }
            else{
                adapter.setCalories(true);
            }
            adapter.notifyDataSetChanged();
        }
    };

    /**
     * Makes the ToggleButtons in a RadioGroup act as radio buttons: the child whose id was checked
     * is turned on and every other child off. Each child must be a ToggleButton or the cast
     * throws.
     */
    static final RadioGroup.OnCheckedChangeListener ToggleListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
                for(int i = 0; i < group.getChildCount(); i += 1) {
                    ToggleButton view = (ToggleButton) group.getChildAt(i);
                        view.setChecked(view.getId() == checkedId);
                    }
            }
        };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.wcw_fragment_calories_history, container, false);
        AdsUtil.setupAds(getActivity(), (LinearLayout)v.findViewById(R.id.adLayout));

        toggleBtnCalories= (ToggleButton) v.findViewById(R.id.toggleBtnCalories);
        toggleBtnKilojoules = (ToggleButton) v.findViewById(R.id.toggleBtnKilojoules);
        toggleBtnCalories.setOnClickListener(onToggleBtnClick);
        toggleBtnKilojoules.setOnClickListener(onToggleBtnClick);

        listView = (ListView) v.findViewById(R.id.listView);
        // The record's date is captured before the dialog opens because removal is keyed by that
        // date; returning true consumes the long press.
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
            {
                final Calendar cal = adapter.getItem(position).date;
                new AlertDialog.Builder(getActivity())
                        .setTitle(getString(R.string.delete))
                        .setMessage(getString(R.string.wcw_do_you_want_to_remove_record_on)+
                                TimeUtil.getDateString(cal.getTime()) + "?")
                        .setNegativeButton(android.R.string.cancel, null)
                        .setPositiveButton(getString(R.string.delete), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                removeRecord(cal);
                            }})
                        .create()
                        .show();
                return true;
            }
        });

        toggleBtnGroup = (RadioGroup)v.findViewById(R.id.toggleGroup);
        // The listener is attached before the default is checked so the calories button is drawn
        // as selected; showList reads this default on the first resume.
        toggleBtnGroup.setOnCheckedChangeListener(ToggleListener);
        toggleBtnGroup.check(R.id.toggleBtnCalories);

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedState)
    {
        super.onActivityCreated(savedState);
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Reloading on each resume makes the list pick up records that changed while this fragment
        // was out of view.
        updateDBArray();
    }

    /**
     * Converts each row's millisecond date into a Calendar and reads the maintenance and desired
     * calories as doubles. Cursor and helper are closed before the list is shown.
     */
    public void updateDBArray()
    {
        Log.d("devtag", "update");
        DatabaseHelper db = DatabaseHelper.getInstance(getActivity());
        Cursor c = db.get();
        array = new ArrayList<CalorieRecord>();
        // With an empty cursor moveToFirst leaves it after the last row, so nothing is added and
        // an empty list is shown.
        for(c.moveToFirst(); !c.isAfterLast(); c.moveToNext())
        {
            Calendar cal = Calendar.getInstance();
            cal.setTime(new Date(c.getLong(c.getColumnIndex("date"))));

            double calorie = c.getDouble(c.getColumnIndex("cal"));
            double desireCalorie = c.getDouble(c.getColumnIndex("desireCal"));

            array.add(new CalorieRecord(cal, calorie, desireCalorie));
        }
        c.close();
        db.close();
        showList();
    }

    /**
     * A new adapter is built on every reload; true shows calories and false kilojoules, matching
     * whichever toggle is checked.
     */
    private void showList()
    {
        if(toggleBtnGroup.getCheckedRadioButtonId() == R.id.toggleBtnCalories)
        {
            adapter = new CalorieAdapter(getActivity(), array, true);
        }else{
            adapter = new CalorieAdapter(getActivity(), array, false);
        }
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * After the deletion the list is reloaded and the alarms are set up again.
     */
    private void removeRecord(Calendar date)
    {
        DatabaseHelper db = DatabaseHelper.getInstance(getActivity());
        db.remove(date);
        db.close();
        updateDBArray();
        AlarmUtil.setupCalReqAlarms(getActivity());
    }
}
