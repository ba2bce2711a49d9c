/*
 * Hosts the section's four screens as scrollable tabs: summary, record, history and about. They
 * are added in that order, so their indexes run from 0 to 3, and commit builds the tab bar once
 * all are added. Back leaves the section for the dashboard and finishes this host so it is not
 * kept on the stack.
 */
package com.welvavo.android.womenhealthdiary.wha;

import com.norrolor.android.common.ScrollableTabActivity;
import android.content.Intent;
import android.os.Bundle;

import com.welvavo.android.womenhealthdiary.DashboardActivity2;
import com.welvavo.android.womenhealthdiary.R;

public class HAActivity extends ScrollableTabActivity {


	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Intent intent = new Intent(this, SummaryActivity.class);
        addTab(getResources().getString(R.string.summary), R.drawable.home_inactive, R.drawable.home_active, intent);

		intent = new Intent(this, RecordActivity.class);
        addTab(getResources().getString(R.string.record), R.drawable.record_inactive, R.drawable.record_active, intent);

		intent = new Intent(this, HAHistoryActivity.class);
        addTab(getResources().getString(R.string.history), R.drawable.history_inactive, R.drawable.history_active, intent);

		intent = new Intent(this, AboutActivity.class);
        addTab(getResources().getString(R.string.about), R.drawable.settings_inactive, R.drawable.settings_active, intent);

		commit();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	@Override
	public void onBackPressed() {
		Intent intent = new Intent(this, DashboardActivity2.class);
		startActivity(intent);
		finish();
	}

    @Override
    public int bottomBar() {
        return -1;
    }
}
