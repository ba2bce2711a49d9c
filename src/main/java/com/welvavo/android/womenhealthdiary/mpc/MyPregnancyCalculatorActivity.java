/*
 * Hosts the pregnancy calculator as a tabbed container with home, notes, about and settings tabs,
 * and hides the keyboard whenever the tab changes. At creation it sets up push-message
 * registration. checkAlert reads the push extras from the launching intent and from any later
 * intent delivered to onNewIntent. From those extras it shows either a plain message or an offer
 * to open a link. Back always returns to the dashboard.
 */
package com.welvavo.android.womenhealthdiary.mpc;

import com.norrolor.android.common.ScrollableTabActivity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.norrolor.mobilecms.AgmoConstant;
import com.norrolor.mobilecms.MobileCMS;
import com.welvavo.android.womenhealthdiary.DashboardActivity2;
import com.welvavo.android.womenhealthdiary.R;

import java.util.NoSuchElementException;
import java.util.Set;

public class MyPregnancyCalculatorActivity extends ScrollableTabActivity {
	private MyPregnancyCalculatorActivity mContext;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		// register with MobileCMS for push messages
		MobileCMS.setup(this, "YOUR_MOBILECMS_APP_KEY");
		MobileCMS.registerDeviceToken(this);
		checkAlert(getIntent().getExtras());
		
		// Tabs are added in this order before commit(), and NoteActivity selects tabs by their
		// position in this list.
		addTab(getResources().getString(R.string.mpc_home), R.drawable.mpc_home_inactive, R.drawable.mpc_home_active, new Intent(this, HomeActivity.class));
		addTab(getResources().getString(R.string.mpc_notes), R.drawable.mpc_notes_inactive, R.drawable.mpc_notes_active, new Intent(this, PersonalNotesActivity.class));
		addTab(getResources().getString(R.string.about), R.drawable.mpc_about_inactive, R.drawable.mpc_about_active, new Intent(this, AboutActivity.class));
		addTab(getString(R.string.settings), R.drawable.mpc_settings_inactive, R.drawable.mpc_settings_active, new Intent(this, SettingsActivity.class));
		Log.d("welvavo", "tabs created");
		
		setDelegate(new SliderBarActivityDelegate() {
			@Override
			protected void onTabChanged(View groupView, int currentTabIndex) {
				com.norrolor.common.Utils.hideKeyboard(mContext, groupView);
			}
		});
		commit();
	}
	
	@Override
	public void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		// setIntent makes getIntent return the newest intent afterwards, and its extras are
		// checked the same way as at creation.
		setIntent(intent);
		checkAlert(intent.getExtras());
	}
	
	@Override
	public int bottomBar()
	{
		return (R.drawable.mpc_tabbar_bg);
	}
	
	/**
	 * Does nothing without extras or without an action type; the "Title" extra defaults to an
	 * empty string.
	 */
	private void checkAlert(Bundle extras){
		if (extras!=null){
			Set<String> keys = extras.keySet();
			for (String k : keys){
				
			}
			String title = "";
			if (extras.containsKey("Title")){
				title = extras.getString("Title");
			}
			if (extras.containsKey("AgmoActionType")){
				String type = extras.getString("AgmoActionType");
				// The type arrives as a string and is parsed to an int; a non-numeric value makes
				// Integer.valueOf throw NumberFormatException, which this method does not catch.
				AgmoConstant.AgmoActionType t = AgmoConstant.AgmoActionType.convert(Integer.valueOf(type));
				switch(t){
				case TypeNone:
					if (extras.containsKey("AgmoActionContent")){
						String str = extras.getString("AgmoActionContent");
						AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
						dialog.setTitle(getResources().getString(R.string.my_pregnancy_calculator));
						dialog.setMessage(str);
						dialog.setPositiveButton(getResources().getString(R.string.OK), null);
						dialog.show();
					}
					break;
				case TypeURL:
					if (extras.containsKey("AgmoActionContent")){
						final String url = extras.getString("AgmoActionContent");
						AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
						dialog.setTitle(getResources().getString(R.string.my_pregnancy_calculator));
						dialog.setMessage(title);
						// With an empty link, only an OK button is shown. Otherwise the negative
						// button carries the OK label and opens the link, and the positive button,
						// labelled cancel, just closes the dialog.
						if (url.equals("")) 
							dialog.setPositiveButton(getResources().getString(R.string.OK), null);
						else{
							dialog.setPositiveButton(getResources().getString(R.string.cancel), null);
							dialog.setNegativeButton(getResources().getString(R.string.OK), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									try{
										Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
								        startActivity(intent);
									}catch(Exception ex){ex.printStackTrace();}
								}
							});
						}
						dialog.show();
					}
					break;
				default:
					// TypeScreen names no screen of the calculator: nothing to show, as on the dashboard.
					break;
				}
			}
		}
	}
	
	@Override
	public void onBackPressed()
	{
		startActivity(new Intent(this, DashboardActivity2.class));
		finish();
	}
	
}
