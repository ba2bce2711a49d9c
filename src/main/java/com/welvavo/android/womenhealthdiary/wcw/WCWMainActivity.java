package com.welvavo.android.womenhealthdiary.wcw;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.welvavo.android.womenhealthdiary.BaseActivity;
import com.welvavo.android.womenhealthdiary.R;
import com.welvavo.android.womenhealthdiary.WHDApplication;
import com.welvavo.android.womenhealthdiary.wcw.about.BMIAboutActivity;
import com.welvavo.android.womenhealthdiary.wcw.bmi.BMIActivity;
import com.welvavo.android.womenhealthdiary.wcw.calorieIE.CalIEActivity;
import com.welvavo.android.womenhealthdiary.wcw.calorierequirement.CalRequirementActivity;
import com.welvavo.android.womenhealthdiary.wcw.note.PersonalNotesActivity;
import com.welvavo.android.womenhealthdiary.wcw.notes.BMINoteActivity;
import com.welvavo.android.womenhealthdiary.wcw.promote.PromoteActivity;
import com.welvavo.android.womenhealthdiary.wcw.settings.SettingsActivity;

/**
 * Main screen of the weight section; each button opens one of its activities.
 */
public class WCWMainActivity extends BaseActivity 
{
	/**
	 * Runs on each creation of the activity, so the alarm setup below repeats each time.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wcw_frame_layout);
		// Setup alarms
		AlarmUtil.setupAlarms(this);
		getSupportActionBar().setIcon(R.drawable.wcw_bmi_icon);
	}
	
	
	/**
	 * Implement onBMI button listener
	 * @param view
	 */
	public void onBMI(View view ) {
		Intent intent = new Intent(this, BMIActivity.class);
		startActivity(intent);
	}
	
	/**
	 * Implement onCalRequirement button listener
	 * @param view
	 */
	public void onCalRequirement(View view ) {
		Intent intent = new Intent(this, CalRequirementActivity.class);
		startActivity(intent);
	}
	
	/**
	 * Implement onCalIntakeExpenditure button listener
	 * @param view
	 */
	public void onCalIntakeExpenditure(View view ) {
		Intent intent = new Intent(this, CalIEActivity.class);
		startActivity(intent);
	}
	
	/**
	 * Implement onPersonalNote button listener
	 * @param view
	 */
	public void onPersonalNote(View view ) {
		Intent intent = new Intent(this, PersonalNotesActivity.class);
		startActivity(intent);		
	}
	
	/**
	 * Implement onNote button listener
	 * @param view
	 */
	public void onNote(View view ) {
		Intent intent = new Intent(this, BMINoteActivity.class);
		startActivity(intent);
	}
	
	/**
	 * Implement onAbout button listener
	 * @param view
	 */
	public void onAbout(View view) {
		Intent intent = new Intent(this, BMIAboutActivity.class);
		startActivity(intent);
	}

	/**
	 * Implement onPromote button listener
	 * @param view
	 */
	public void onPromote(View view) {
		Intent intent = new Intent(this, PromoteActivity.class);
		startActivity(intent);
	}

	
	/**
	 * On Settings click
	 * @param view
	 */
	public void onSettings(View view) {
		Intent intent = new Intent(this, SettingsActivity.class);
		startActivity(intent);
	}		
	
	/**
	 * The flag is reset before super.onDestroy. The instanceof check leaves it alone when the
	 * application is not a WHDApplication, instead of throwing ClassCastException.
	 */
	@Override
	protected void onDestroy() 
	{
		// Reset the application's exit flag
		if(getApplication() instanceof WHDApplication)
		{
			((WHDApplication)getApplication()).mExitApp = false;
		}
		super.onDestroy();
	}	
	
	@Override
	protected void onResume() {
		super.onResume();
	}
}
