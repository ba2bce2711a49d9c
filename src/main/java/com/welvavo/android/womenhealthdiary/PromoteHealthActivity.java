/*
 * Promotional screen with a custom-font title and two button handlers, both taking a View. One
 * goes back to DashboardActivity2; the other shares a download message through SocialUtil with a
 * list of filter strings.
 */
package com.welvavo.android.womenhealthdiary;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.norrolor.android.common.SocialUtil;

import java.util.ArrayList;

public class PromoteHealthActivity extends BaseActivity {
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_promotehealth);
		// Loads the font from the app's assets each time the screen is created.
		final Typeface font = Typeface.createFromAsset(getAssets(),"Pacifico.ttf");
		final TextView tv = (TextView) findViewById(R.id.app7);
		tv.setTypeface(font);
	}
	
	public void onHome(View v){
		startActivity(new Intent(this, DashboardActivity2.class));
		// finish removes this screen, so back does not return to it from the dashboard.
		finish();
	}
	
	public void onShare(View v){
		final String APP_NAME = getResources().getString(R.string.app_name);
		final String APP_PNAME = getApplicationContext().getPackageName();
		
		// Substrings handed to SocialUtil.filterShareWithFriends with the subject and body text.
		ArrayList<String> filterShare = new ArrayList<String>();
		
		filterShare.add("com.facebook");
		filterShare.add("com.google.android.gm");
		filterShare.add("twitter");
		filterShare.add("tweet");
		filterShare.add("mms");
		filterShare.add("whatsapp");
		filterShare.add("mail");
		
		// Body: the download string, the app name, a store link built from the package name, a
		// newline, then the simple_health string.
		String text = getResources().getString(R.string.download)+APP_NAME+
		" https://play.google.com/store/apps/details?id="+APP_PNAME+"\n" + 
		getString(R.string.simple_health);
		SocialUtil.filterShareWithFriends(this, getResources().getString(R.string.download)+APP_NAME, text, filterShare);
	}
	
}
