/*
 * Shows a plain list of section titles and opens the matching screen on tap. TITLES and SCREENS
 * are parallel arrays, so the tapped position picks both the label and the activity class.
 */
package com.welvavo.android.womenhealthdiary.summary;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.welvavo.android.womenhealthdiary.BaseActivity;
import com.welvavo.android.womenhealthdiary.DashboardActivity2;
import com.welvavo.android.womenhealthdiary.R;
import com.welvavo.android.womenhealthdiary.md.MainActivity;
import com.welvavo.android.womenhealthdiary.mmd.MMDActivity;
import com.welvavo.android.womenhealthdiary.whi.HISummaryActivity;

/**
 * Summary hub: one entry per part, in the order of the summary PDF (SummaryPrint.writePDF(1)).
 * The menstrual diary summary is the first tab of its part, the medication one the first section.
 */
public class SummaryActivity extends BaseActivity {

	/**
	 * Must keep the same length and order as SCREENS; a title without a matching screen would
	 * throw ArrayIndexOutOfBoundsException when tapped.
	 */
	static final int[] TITLES = {
			R.string.summary_wcw_title,
			R.string.wcw_daily_calorie_requirement_calculator,
			R.string.wcw_daily_calorie_intake_expenditure_tracker,
			R.string.my_menstrual_diary,
			R.string.summary_whs_title,
			R.string.md_app_name,
			R.string.summary_wha_title,
			R.string.summary_whi_title };

	/**
	 * The wha entry is written in full because its class shares this activity's simple name.
	 */
	static final Class<?>[] SCREENS = {
			BMISummaryActivity.class,
			CalReqSummaryActivity.class,
			CalIESummaryActivity.class,
			MMDActivity.class,
			HSSummaryActivity.class,
			MainActivity.class,
			com.welvavo.android.womenhealthdiary.wha.SummaryActivity.class,
			HISummaryActivity.class };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_summary);

		// Resolved once here, so the adapter gets plain strings in the current locale.
		String[] names = new String[TITLES.length];
		for (int i = 0; i < TITLES.length; i++)
			names[i] = getString(TITLES[i]);

		ListView list = (ListView) findViewById(R.id.summaryList);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row position is also the SCREENS index, since the adapter holds the names in
				// TITLES order.
				startActivity(new Intent(SummaryActivity.this, SCREENS[position]));
			}
		});
	}

	public void onHome(View view) {
		// The dashboard is started and this screen finished, so it is not left under the dashboard
		// on the back stack.
		startActivity(new Intent(this, DashboardActivity2.class));
		finish();
	}
}
