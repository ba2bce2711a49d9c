/*
 * Shows the summary tab: the latest recorded period and its length, the predicted ovulation day
 * with its fertile window, and the next expected period with the days left until it. onCreate
 * binds the views and rebuilds the shared MenstrualDiary history from the database. onResume then
 * reads that history each time the tab comes to the front, so edits made in other tabs show up on
 * return. Every field falls back to "-" when there is no data, and the two ovulation rows are
 * hidden unless the ovulation preference is on.
 */
package com.welvavo.android.womenhealthdiary.mmd;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrolor.android.common.Utils;
import com.welvavo.android.womenhealthdiary.AdsUtil;
import com.welvavo.android.womenhealthdiary.BaseActivity;
import com.welvavo.android.womenhealthdiary.R;
import com.welvavo.android.womenhealthdiary.SharedPreferencesHelper;

import java.util.Calendar;

public class HomeActivity extends BaseActivity {
	private TextView lastMenstrualDate;
	private TextView lastMenstrualDuration;
	
	private TextView nextOvulationDate;
	private TextView nextFertileInterval;
	
	private TextView nextMenstrualDate;
	private TextView nextMenstrualDays;
	
	private View nextOvulationDateView;
	private View nextFertileIntervalView;

	/**
	 * Singleton shared with the calendar adapter; its getters throw IllegalArgumentException until
	 * updateHistory has run.
	 */
	private MenstrualDiary diary = null;
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mmd_home);
		AdsUtil.setupAds(this, (LinearLayout)findViewById(R.id.adLayout));
		
		Typeface font = Typeface.createFromAsset(getAssets(), "Pacifico.ttf");
		TextView tv = (TextView)findViewById(R.id.app1);
		tv.setTypeface(font);
		
		diary = MenstrualDiary.getInstance();
		// Must run before onResume, because the diary getters used there throw while no history
		// has been loaded.
		diary.updateHistory(this);
		
		lastMenstrualDate = (TextView)findViewById(R.id.last_menstrual_date_text);
		lastMenstrualDuration = (TextView)findViewById(R.id.last_menstrual_duration_text);
		
		nextOvulationDate = (TextView)findViewById(R.id.next_ovulation_date_text);
		nextFertileInterval = (TextView)findViewById(R.id.next_fertile_interval_text);
		
		nextMenstrualDate = (TextView)findViewById(R.id.next_menstrual_date_text);
		nextMenstrualDays = (TextView)findViewById(R.id.next_menstrual_days_text);
		
		nextOvulationDateView = findViewById(R.id.tableRow4);
		nextFertileIntervalView = findViewById(R.id.tableRow5);
	}
	
	public void onHome(View v) {
		super.onBackPressed();
		showInterstitial();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// The title goes on the hosting tab activity, so this activity is expected to run inside
		// one.
		getParent().setTitle(getString(R.string.mpc_home));

		if (diary.getLastMentrualDate() != null) {
			lastMenstrualDate.setText(Util.getDateString(diary.getLastMentrualDate()));
		} else {
			lastMenstrualDate.setText("-");
		}
		// The singular unit is set for a duration of exactly one day, and is overwritten with the
		// plural unit when the duration is more than one.
		if (diary.getLastMentrualDuration() > 0) {
			lastMenstrualDuration.setText(String.valueOf(diary.getLastMentrualDuration()) + getResources().getString(R.string.day));
			if (diary.getLastMentrualDuration() > 1) {
				lastMenstrualDuration.setText(String.valueOf(diary.getLastMentrualDuration()) + getResources().getString(R.string.mpc_days));
			}
		} else {
			lastMenstrualDuration.setText("-");
		}
		
		Calendar date = diary.getFertileDay();
		if (date != null) {
			nextOvulationDate.setText(Util.getDateString(date.getTime()));
			
			// Shows the window from three days before to two days after the ovulation day, so an
			// ovulation day on the 15th gives the range from the 12th to the 17th.
			Calendar startDate = (Calendar)date.clone();
			startDate.add(Calendar.DATE, -3);
			Calendar endDate = (Calendar)date.clone();
			endDate.add(Calendar.DATE, 2);
			nextFertileInterval.setText(Util.getDateString(startDate.getTime()) + " to " + Util.getDateString(endDate.getTime()));
		} else {
			nextOvulationDate.setText("-");
			nextFertileInterval.setText("-");
		}
				
		date = diary.getNextMenstrualDay(this);
		if (date != null) {
			nextMenstrualDate.setText(Util.getDateString(date.getTime()));
			
			Calendar cal = Calendar.getInstance();
			Long dayBetween = Utils.daysBetween(cal, date);
			// Only counts above one take the plural unit; a count of one, zero or below takes the
			// singular.
			if (dayBetween > 1) {
				nextMenstrualDays.setText(dayBetween + getResources().getString(R.string.mpc_days));
			} else {
				nextMenstrualDays.setText(dayBetween + getResources().getString(R.string.day));
			}
		} else {
			nextMenstrualDate.setText("-");
			nextMenstrualDays.setText("-");
		}
		
		boolean showOvulation = SharedPreferencesHelper.getShowOvulation(this);
		if (showOvulation) {
			nextOvulationDateView.setVisibility(View.VISIBLE);
			nextFertileIntervalView.setVisibility(View.VISIBLE);
		} else {
			nextOvulationDateView.setVisibility(View.GONE);
			nextFertileIntervalView.setVisibility(View.GONE);
		}
	}
}
