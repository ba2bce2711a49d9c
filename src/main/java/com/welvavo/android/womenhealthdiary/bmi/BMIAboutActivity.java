/*
 * Shows the BMI about screen inside the BMIActivity tabs. onAbout and onNotes open AboutActivity
 * or BMINotes through the parent's startGroupActivity, so the parent must be a BMIActivity or the
 * cast fails. onHome opens the dashboard and finishes this activity.
 */
package com.welvavo.android.womenhealthdiary.bmi;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.welvavo.android.womenhealthdiary.BaseActivity;
import com.welvavo.android.womenhealthdiary.DashboardActivity2;
import com.welvavo.android.womenhealthdiary.R;

public class BMIAboutActivity extends BaseActivity{
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bmi_about);	

	}

	public void onHome(View v) {
		startActivity(new Intent(this, DashboardActivity2.class));
		finish();
	}

	public void onAbout(View v) {
		((BMIActivity)getParent()).startGroupActivity(null, new Intent(this, AboutActivity.class));
	}

	public void onNotes(View v) {
		((BMIActivity)getParent()).startGroupActivity(null, new Intent(this, BMINotes.class));

	}

}
