/*
 * Lists every stored calorie record and lets the user switch the list between Calories and
 * kilojoules or delete a record by long-pressing it. updateDBArray reads all rows from
 * IntakeDatabaseHelper into an ArrayList and builds a new adapter in the unit currently selected;
 * it runs on every resume and after every deletion, so the list reflects the database. A unit
 * click only switches the existing adapter's display mode, without reloading rows.
 */
package com.welvavo.android.womenhealthdiary.wcw.calorieIE;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import com.welvavo.android.womenhealthdiary.wcw.TimeUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class CalIntakeHistoryFragment extends Fragment {

	public static final String TYPE = "type";

	private ListView listView;
	private RadioGroup toggleBtnGroup;
	private ToggleButton toggleBtnCalories;
	private ToggleButton toggleBtnKilojoules;
	private CalorieIntakeAdapter adapter;
	private ArrayList<CalorieIntakeRecord> array;
	
	/**
	 * Fragments need a public no-argument constructor so the framework can recreate them.
	 */
	public CalIntakeHistoryFragment() {}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.wcw_fragment_calories_history, container, false);
		AdsUtil.setupAds(getActivity(), (LinearLayout) v.findViewById(R.id.adLayout));
		
		toggleBtnCalories = (ToggleButton) v.findViewById(R.id.toggleBtnCalories);
		toggleBtnKilojoules = (ToggleButton) v.findViewById(R.id.toggleBtnKilojoules);
		toggleBtnCalories.setOnClickListener(onToggleBtnClick);
		toggleBtnKilojoules.setOnClickListener(onToggleBtnClick);

		listView = (ListView) v.findViewById(R.id.listView);
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// The date is captured when the long press happens and identifies the row to
				// delete once the user confirms.
				final Calendar cal = adapter.getItem(position).date;
				new AlertDialog.Builder(getActivity()).setTitle(getString(R.string.delete))
						.setMessage(getString(R.string.wcw_do_you_want_to_remove_record_on) + TimeUtil.getDateString(cal.getTime()) + "?")
						.setNegativeButton(android.R.string.cancel, null).setPositiveButton(getString(R.string.delete), new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								removeRecord(cal);
							}
						}).create().show();
				// Returning true consumes the long press, so it is not also handled as a normal
				// click.
				return true;
			}
		});

		toggleBtnGroup = (RadioGroup) v.findViewById(R.id.toggleGroup);

		toggleBtnGroup.setOnCheckedChangeListener(ToggleListener);
		// Selects Calories at start; showList reads this selection to decide the adapter's initial
		// unit.
		toggleBtnGroup.check(R.id.toggleBtnCalories);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedState) {
		super.onActivityCreated(savedState);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
	/**
	 * Reloading on each resume refreshes the list when returning from a screen that may have added
	 * a record.
	 */
	@Override
	public void onResume() {
		super.onResume();
		updateDBArray();
	}
	
	/**
	 * Builds a fresh list from the cursor, closes the cursor and the helper, then rebuilds the
	 * adapter. With no rows, moveToFirst leaves the cursor after the last row, so the loop never
	 * runs and the list is empty.
	 */
	public void updateDBArray() {
		Log.d("tester", "refresh");
		IntakeDatabaseHelper db = IntakeDatabaseHelper.getInstance(getActivity());

		Cursor c = db.get();
		array = new ArrayList<CalorieIntakeRecord>();
		c.moveToFirst();
		while (!c.isAfterLast()) {
			final Calendar cal = Calendar.getInstance();
			// Dates are stored as epoch milliseconds and turned back into a Calendar for each
			// record.
			cal.setTime(new Date(c.getLong(c.getColumnIndex("date"))));
			final double calorie = c.getDouble(c.getColumnIndex("desireCal"));
			final double total = c.getDouble(c.getColumnIndex("totalCal"));
			final double balance = c.getDouble(c.getColumnIndex("balance"));
			array.add(new CalorieIntakeRecord(cal, calorie, total, balance));
			c.moveToNext();
		}
		c.close();
		db.close();
		showList();
	}

	/**
	 * A new adapter is built on every reload, taking its unit flag from the currently checked
	 * toggle.
	 */
	private void showList() {
		if (toggleBtnGroup.getCheckedRadioButtonId() == R.id.toggleBtnCalories) {
			adapter = new CalorieIntakeAdapter(getActivity(), array, true);
		} else
			adapter = new CalorieIntakeAdapter(getActivity(), array, false);
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Forces the clicked button on, updates the group, then tells the current adapter which unit
	 * to show and redraws it; the adapter is only created in showList, so this relies on a reload
	 * having run first.
	 */
	View.OnClickListener onToggleBtnClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			RadioGroup rg = (RadioGroup) v.getParent();
			((ToggleButton) v).setChecked(true);
			rg.check(v.getId());
			if (rg.getCheckedRadioButtonId() == R.id.toggleBtnKilojoules) {
				adapter.setCalories(false);
			} else {
				adapter.setCalories(true);
			}
			adapter.notifyDataSetChanged();
		}
	};

	static final RadioGroup.OnCheckedChangeListener ToggleListener = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup toggleGroup, int checkedID) {
			final int c = toggleGroup.getChildCount();
			for (int i = 0; i < c; i++) {
				final ToggleButton tb = (ToggleButton) toggleGroup.getChildAt(i);
				tb.setChecked(tb.getId() == checkedID);
			}
		}

	};
	
	/**
	 * Rows are deleted by date, then the whole list is reloaded from the database.
	 */
	private void removeRecord(Calendar date) {
		final IntakeDatabaseHelper db = IntakeDatabaseHelper.getInstance(getActivity());
		db.remove(date);
		db.close();
		updateDBArray();
	}
}
