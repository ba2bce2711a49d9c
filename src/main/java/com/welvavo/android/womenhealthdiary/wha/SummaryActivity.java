package com.welvavo.android.womenhealthdiary.wha;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welvavo.android.womenhealthdiary.AdsUtil;
import com.welvavo.android.womenhealthdiary.BaseActivity;
import com.welvavo.android.womenhealthdiary.R;

/**
 * Tab 0 of HAActivity: one row per discipline with its contact, last visit and next appointment.
 */
public class SummaryActivity extends BaseActivity {

	private ListView listView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_ha_summary);
		AdsUtil.setupAds(this, (LinearLayout) findViewById(R.id.adLayout));

		TextView title = (TextView) findViewById(R.id.title);
		title.setText(R.string.mpc_home);

		listView = (ListView) findViewById(R.id.listView);
	}

	public void onHome(View v) {
		super.onBackPressed();
		showInterstitial();
	}

	@Override
	public void onResume() {
		super.onResume();

		// Rebuilt on every resume so edits made on the Record tab show here.
		DatabaseHelper db = new DatabaseHelper(this);
		AppointmentAdapter adapter = new AppointmentAdapter(this, db.getAppointmentArray());
		db.close();
		listView.setAdapter(adapter);
	}
}
