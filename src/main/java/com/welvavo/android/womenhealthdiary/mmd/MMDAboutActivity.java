/*
 * About tab with a styled heading and buttons that open the about and notes screens inside the
 * enclosing MMDActivity tab group, so the tab bar stays in place.
 */
package com.welvavo.android.womenhealthdiary.mmd;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvavo.android.womenhealthdiary.AdsUtil;
import com.welvavo.android.womenhealthdiary.BaseActivity;
import com.welvavo.android.womenhealthdiary.R;

public class MMDAboutActivity extends BaseActivity {
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mmd_about);
		AdsUtil.setupAds(this, (LinearLayout)findViewById(R.id.adLayout));
		
		Typeface font = Typeface.createFromAsset(getAssets(), "Pacifico.ttf");
		TextView tv = (TextView)findViewById(R.id.app4);
		tv.setTypeface(font);
	}
	
	/**
	 * Runs the default back behaviour first, then shows the interstitial provided by BaseActivity.
	 */
	public void onHome(View v) {
		super.onBackPressed();
		showInterstitial();
	}	
		
	/**
	 * The cast requires the parent to be MMDActivity; any other host would throw
	 * ClassCastException.
	 */
	public void onAbout(View v) {
		((MMDActivity)getParent()).startGroupActivity(null, new Intent(this,	AboutActivity.class));
	}

	public void onNotes(View v) {
		((MMDActivity)getParent()).startGroupActivity(null, new Intent(this,	NotesActivity.class));
	}
}
