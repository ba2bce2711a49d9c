/*
 * Lists one record entry per row of the database summary and opens a detail screen for the chosen
 * entry. onCreate sets up the layout, ads and title once. onResume rebuilds the whole list from
 * the database each time the screen returns, so changes made elsewhere show up. Item clicks hand
 * off to the hosting group activity.
 */
package com.welvavo.android.womenhealthdiary.wha;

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

public class RecordActivity extends BaseActivity {

	private RecordAdapter adapter;
	private ListView listView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_record);
		AdsUtil.setupAds(this, (LinearLayout)findViewById(R.id.adLayout));

		TextView title = (TextView) findViewById(R.id.title);
		title.setText(getString(R.string.Record_Settings));
	}

	public void onHome(View v) {
		super.onBackPressed();

		showInterstitial();
	}

	@Override
	public void onResume() {
		super.onResume();

		DatabaseHelper db = new DatabaseHelper(this);
		Cursor c = db.getSummary();

		ArrayList<Appointment> array = new ArrayList<Appointment>();

		if (c != null) {
			// On an empty cursor moveToFirst leaves it past the end, so the loop body never runs.
			c.moveToFirst();

			while (!c.isAfterLast()) {
				HAUtils.DISCIPLE discipleType = HAUtils.DISCIPLE.toOption(c.getInt(c
						.getColumnIndex("disciple_type")));
				// The display name is resolved from the type's numeric value.
				String summaryName = Utils.resolveDiscipleType(this, discipleType.value());

				int type = c.getInt(c.getColumnIndex("disciple_type"));

				Appointment item = new Appointment();
				item.name = summaryName;
				item.disciple = HAUtils.DISCIPLE.toOption(type);

				array.add(item);

				c.moveToNext();
			}

			c.close();
		}

		db.close();

		adapter = new RecordAdapter(this, array);
		listView = (ListView) findViewById(R.id.listView);
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long rowId) {
				Appointment selected = adapter.getItem(position);
				Log.d("welvavo",selected.toString() + " pressed");

				Intent intent = new Intent(RecordActivity.this,
						RecordDetailActivity.class);
				// The type travels as its numeric value under the DISCIPLE key; the launch then
				// goes through the parent activity, which must be an HAActivity or the cast
				// throws.
				intent.putExtra("DISCIPLE", selected.disciple.value());

				((HAActivity) getParent()).startGroupActivity(null, intent);
			}
		});
	}

}
