/*
 * Lists every stored vaccine with its status on the summary screen. onResume rebuilds the list
 * from DatabaseHelper on each resume, so edits made on other screens show up when the user
 * returns. Each cursor row becomes an HIVaccineSummary that HIVaccineAdapter renders.
 */
package com.welvavo.android.womenhealthdiary.whi;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welvavo.android.womenhealthdiary.AdsUtil;
import com.welvavo.android.womenhealthdiary.BaseActivity;
import com.welvavo.android.womenhealthdiary.R;

import java.util.ArrayList;

public class HISummaryActivity extends BaseActivity {
	
	private ListView listView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_hi_summary);
		
		AdsUtil.setupAds(this, (LinearLayout)findViewById(R.id.adLayout));

		TextView title = (TextView) findViewById(R.id.title);
		title.setText(R.string.mpc_home);
		
		listView = (ListView) findViewById(R.id.listViewSummary);
	}


	public void onHome(View v) {
		super.onBackPressed();
		showInterstitial();
	}
	
	@Override
	public void onResume()
	{
		super.onResume();

	    // A fresh helper per resume. It and the cursor are closed once the summaries are copied
	    // into plain objects, so the adapter keeps no cursor.
	    DatabaseHelper db = new DatabaseHelper(this);
	    Cursor c = db.getVaccine();
	    
	    ArrayList<HIVaccineSummary> array = new ArrayList<HIVaccineSummary>();
	    
	    // On an empty cursor, moveToFirst leaves isAfterLast true, so the loop body never runs and
	    // the list shows no rows.
	    for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
	    	// An unknown vaccine_type code falls back to INFLUENZA in toOption.
	    	HIUtils.VACCINE vaccine = HIUtils.VACCINE.toOption(c.getInt(c.getColumnIndex("vaccine_type")));
	    	String name = Utils.resolveVaccineType(this, vaccine.value());
	    	// Only a stored 1 counts as true; 0 or any other integer reads as false.
	    	boolean isRequired = (c.getInt(c.getColumnIndex("required")) == 1);
	    	boolean isVaccinated = (c.getInt(c.getColumnIndex("vaccinated")) == 1);
	    	boolean isBoosterRequired = (c.getInt(c.getColumnIndex("booster_required")) == 1);
	    	long boosterDate = c.getLong(c.getColumnIndex("booster_date"));
	    	boolean isNew = (c.getInt(c.getColumnIndex("is_new")) == 1); 
	    	// Two extra database queries per row, keyed by the vaccine's numeric code.
	    	long lastDate = db.getLastDate(vaccine.value());
	    	long nextDate = db.getNextDate(vaccine.value());
	    	
	    	
	    	HIVaccineSummary summary = new HIVaccineSummary(vaccine, name, isRequired, isVaccinated, isBoosterRequired, lastDate, nextDate,boosterDate, isNew);
	    	array.add(summary);
	    	
	    }
	    
	    c.close();
	    db.close();
	    
	    HIVaccineAdapter adapter = new HIVaccineAdapter(this, array);
	    listView.setAdapter(adapter);
	    adapter.notifyDataSetChanged();
	}

}
