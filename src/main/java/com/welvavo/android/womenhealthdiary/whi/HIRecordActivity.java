/*
 * Shows the saved vaccine records as a tappable list and opens the detail screen for the chosen
 * vaccine. Each time the screen resumes it reads the vaccine rows from DatabaseHelper and turns
 * each row's vaccine_type into a display name and a VACCINE option. It wraps them in
 * HIVaccineSummary objects for HIRecordAdapter. A tap goes through the parent HIActivity's
 * startGroupActivity, passing the vaccine's value as the "DISCIPLE" extra.
 */
package com.welvavo.android.womenhealthdiary.whi;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welvavo.android.womenhealthdiary.AdsUtil;
import com.welvavo.android.womenhealthdiary.BaseActivity;
import com.welvavo.android.womenhealthdiary.R;

import java.util.ArrayList;

public class HIRecordActivity extends BaseActivity {

	private ListView listView;
	private HIRecordAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hi_record);
		AdsUtil.setupAds(this, (LinearLayout) findViewById(R.id.adLayout));
		
		((TextView)findViewById(R.id.title)).setText(R.string.Record_Settings);
	} 

	public void onHome(View v) {
		super.onBackPressed();
		// Back navigation runs first, then the BaseActivity interstitial is shown.
		showInterstitial();
	}
	
	@Override
	public void onResume() {
		super.onResume();

		// The list is rebuilt here rather than in onCreate, so records saved on the detail screen
		// are re-read on return.
		DatabaseHelper db = new DatabaseHelper(this);
		Cursor c = db.getVaccine();

		ArrayList<HIVaccineSummary> array = new ArrayList<HIVaccineSummary>();

		if (c != null) {
			// An empty cursor leaves moveToFirst false and isAfterLast true, so the loop is
			// skipped and the adapter gets an empty list.
			for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
				HIUtils.VACCINE type = HIUtils.VACCINE.toOption(c.getInt(c.getColumnIndex("vaccine_type")));
				String name = Utils.resolveVaccineType(this, type.value());

				int vaccine = c.getInt(c.getColumnIndex("vaccine_type"));

				HIVaccineSummary summary = new HIVaccineSummary();
				summary.name = name;
				summary.vaccine = HIUtils.VACCINE.toOption(vaccine);
				array.add(summary);
			}
		}
		c.close();
		db.close();

		adapter = new HIRecordAdapter(this, array);
		listView = (ListView) findViewById(R.id.listView);
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
				final HIVaccineSummary item = adapter.getItem(position);
				Log.d("welvavo", item.toString() + " pressed");

				Intent intent = new Intent(HIRecordActivity.this, HIRecordDetailActivity.class);
				// The "DISCIPLE" key must match the one HIRecordDetailActivity reads in onCreate
				// and onNewIntent, and the cast on the next line needs this activity to be hosted
				// inside an HIActivity.
				intent.putExtra("DISCIPLE", item.vaccine.value());
				((HIActivity) getParent()).startGroupActivity(null, intent);
			}
		});
	}

}
