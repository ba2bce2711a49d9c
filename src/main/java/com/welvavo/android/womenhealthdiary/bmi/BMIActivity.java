/*
 * Hosts the BMI section as four tabs, added in this order: calculate, history, about and settings,
 * each backed by its own activity. commit is called once all tabs are added. AboutActivity.onBack
 * selects index 2, the third tab added here. Back leaves the whole section for the dashboard
 * instead of stepping through tab history.
 */
package com.welvavo.android.womenhealthdiary.bmi;

import android.content.Intent;
import android.os.Bundle;

import com.norrolor.android.common.ScrollableTabActivity;
import com.welvavo.android.womenhealthdiary.DashboardActivity2;
import com.welvavo.android.womenhealthdiary.R;

public class BMIActivity extends ScrollableTabActivity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		
		addTab(getResources().getString(R.string.mpc_calculate), R.drawable.calc, R.drawable.calc_on, 
				new Intent(this, BMICalculateActivity.class));
		addTab(getResources().getString(R.string.history), R.drawable.history, R.drawable.history_on, 
				new Intent(this, BMIHistoryActivity.class));
		addTab(getResources().getString(R.string.about), R.drawable.about, R.drawable.about_on, 
				new Intent(this, BMIAboutActivity.class));
		addTab(getResources().getString(R.string.settings), R.drawable.settings, R.drawable.settings_on, 
				new Intent(this, BMISettingsActivity.class));

		
		commit();
		
	}
	
	@Override
	public void onBackPressed() {
		startActivity(new Intent(BMIActivity.this, DashboardActivity2.class));
		finish();
	}
	
}
