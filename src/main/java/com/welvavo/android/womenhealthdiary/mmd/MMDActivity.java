/*
 * Tab container for the diary. It registers five tabs, each with a label, a normal icon, a
 * selected icon and the activity it hosts, then commits them. Pressing back from any tab opens the
 * dashboard instead of the previous screen.
 */
package com.welvavo.android.womenhealthdiary.mmd;

import com.norrolor.android.common.ScrollableTabActivity;
import android.content.Intent;
import android.os.Bundle;

import com.welvavo.android.womenhealthdiary.DashboardActivity2;
import com.welvavo.android.womenhealthdiary.R;

public class MMDActivity extends ScrollableTabActivity {

   @Override
   public void onCreate(Bundle savedInstanceState) {
       super.onCreate(savedInstanceState);

       // Tab order sets the indices used elsewhere: summary 0, calendar 1, history 2, about 3,
       // settings 4. NotesActivity returns to index 3.
       addTab(getResources().getString(R.string.summary), R.drawable.mmd_summary, R.drawable.mmd_summary_on, new Intent(this, HomeActivity.class));
       addTab(getResources().getString(R.string.calendar), R.drawable.mmd_calender, R.drawable.mmd_calender_on, new Intent(this, CalendarActivity.class));
       addTab(getResources().getString(R.string.history), R.drawable.mmd_history, R.drawable.mmd_history_on, new Intent(this, HistoryActivity.class));
       addTab(getResources().getString(R.string.about), R.drawable.mmd_about, R.drawable.mmd_about_on, new Intent(this, MMDAboutActivity.class));
       addTab(getResources().getString(R.string.settings), R.drawable.mmd_settings, R.drawable.mmd_settings_on, new Intent(this, SettingsActivity3.class));
       
       commit();
   }
   
   @Override
   public void onBackPressed() {
	   Intent i = new Intent(this, DashboardActivity2.class);
	   startActivity(i);
	   // Finishing after starting the dashboard means back from the dashboard does not land on
	   // this tab group again.
	   finish();	   
   }
}
