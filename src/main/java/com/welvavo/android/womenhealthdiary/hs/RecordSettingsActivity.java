/*
 * Settings screen for health records that runs inside an HSActivity parent. onCreate sets the
 * layout, the title and the ads. Each button handler casts getParent() to HSActivity and asks it
 * to start the matching record activity within the group. onClearHistory asks for confirmation
 * before calling flushHS on a DatabaseHelper.
 */
package com.welvavo.android.womenhealthdiary.hs;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvavo.android.womenhealthdiary.AdsUtil;
import com.welvavo.android.womenhealthdiary.BaseActivity;
import com.welvavo.android.womenhealthdiary.R;

public class RecordSettingsActivity extends BaseActivity  {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_hs_record);

		TextView title = (TextView) findViewById(R.id.title);
		title.setText(getString(R.string.Record_Settings));
		LinearLayout adLayout = (LinearLayout) findViewById(R.id.adLayout);
		AdsUtil.setupAds(this, adLayout);

	}
	
	/**
	 * Goes back first and then calls the inherited showInterstitial.
	 */
	public void onHome(View v) {
		super.onBackPressed();
		
    	showInterstitial();

	}
	@Override
	public void onResume() {
		super.onResume();
		// Reading the names here rather than in onCreate means a UC record renamed on another
		// screen shows its new name as soon as this screen resumes.
		Button btn = (Button) findViewById(R.id.uc1btn);
		btn.setText(SharedPreferencesHelper.getRecordName(this, HSUtils.HS_OPTION.UC1));
		btn = (Button) findViewById(R.id.uc2btn);
		btn.setText(SharedPreferencesHelper.getRecordName(this, HSUtils.HS_OPTION.UC2));
		btn = (Button) findViewById(R.id.uc3btn);
		btn.setText(SharedPreferencesHelper.getRecordName(this, HSUtils.HS_OPTION.UC3));
		btn = (Button) findViewById(R.id.uc4btn);
		btn.setText(SharedPreferencesHelper.getRecordName(this, HSUtils.HS_OPTION.UC4));
	}


	/**
	 * This and every handler below pass null as the first argument and require getParent() to
	 * return an HSActivity, or the cast fails.
	 */
	public void onSelfBreastExam(View v) {
		((HSActivity)getParent()).startGroupActivity(null, new Intent(this, SelfBreastExaminationActivity.class));
	}
	public void onPapSmear(View v) {
		((HSActivity)getParent()).startGroupActivity(null, new Intent(this, PapSmearActivity.class));
	}
	public void onMammography(View v) {
		((HSActivity)getParent()).startGroupActivity(null, new Intent(this, MammographyActivity.class));
	}

	public void onBloodPressureMeasurements(View v) {
		((HSActivity)getParent()).startGroupActivity(null, new Intent(this, BloodPressureMeasurementActivity.class));
	}

	public void onSugarLevelsEstimation(View v) {
		((HSActivity)getParent()).startGroupActivity(null, new Intent(this, SugarLevelsEstimationActivity.class));
	}
	
	public void onFastingSerumLipids(View v) {
		((HSActivity)getParent()).startGroupActivity(null, new Intent(this, FastingSerumLipidsActivity.class));
	}
	
	public void onUC1(View v) {
		((HSActivity)getParent()).startGroupActivity(null, new Intent(this, UC1Activity.class));
	}

	public void onUC2(View v) {
		((HSActivity)getParent()).startGroupActivity(null, new Intent(this, UC2Activity.class));
	}

	public void onUC3(View v) {
		((HSActivity)getParent()).startGroupActivity(null, new Intent(this, UC3Activity.class));
	}

	public void onUC4(View v) {
		((HSActivity)getParent()).startGroupActivity(null, new Intent(this, UC4Activity.class));
	}
	
	public void onClearHistory(View v)
	{
		// Built with the parent as its context, as is the DatabaseHelper below; cancel only
		// dismisses the dialog because its listener is null.
		final AlertDialog.Builder alert = new AlertDialog.Builder(getParent());
		alert.setTitle(getString(R.string.clear_history));
		alert.setMessage(getString(R.string.wcw_delete_history));
		alert.setNegativeButton(android.R.string.cancel, null);
		alert.setPositiveButton(getString(R.string.delete), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Only the positive button deletes: a helper is created just for flushHS and
				// closed right after.
				DatabaseHelper databaseHelper = new DatabaseHelper(getParent());
				databaseHelper.flushHS();
				databaseHelper.close();
			}
		});


		alert.create().show();
	}
}
