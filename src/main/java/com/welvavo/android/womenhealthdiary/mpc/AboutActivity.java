/*
 * Shows the about screen with a banner ad from its layout and handles four buttons. Two buttons
 * open bundled HTML pages in NoteActivity through the hosting MyPregnancyCalculatorActivity, and
 * two open store listings for other apps. launchAppStore tries a store-app link first and falls
 * back to launchWebsite. launchWebsite opens the store's web page, or shows a toast when nothing
 * on the device can view it.
 */
package com.welvavo.android.womenhealthdiary.mpc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.welvavo.android.womenhealthdiary.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class AboutActivity extends BaseActivity {

	Context mContext;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The layout must be set before findViewById below, which would otherwise return null for
		// the banner.
		setContentView(R.layout.mpc_activity_about);
		
		mContext = this;		
		
		// Create an ad.
        AdView adView = new AdView((Activity)mContext);
        adView.setAdUnitId(getString(R.string.adUnitId_whd));
        adView.setAdSize(AdSize.BANNER);
 
        // The banner shown on screen comes from the layout.
        AdView mAdView = (AdView) findViewById(R.id.adView);
 
        // Create an ad request.
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .addTestDevice(mContext.getString(R.string.emulator_lollipop))
                .addTestDevice(mContext.getString(R.string.emulator_kitkat))
                .addTestDevice(mContext.getString(R.string.emulator_jellybean))
                .addTestDevice(mContext.getString(R.string.emulator_gingerbread))
                .build();
 
        // Start loading the ad in the background.
        mAdView.loadAd(adRequest);
        
        
	}
	
	public void onAboutBtnClick(View view){
		Intent intent=new Intent(AboutActivity.this,NoteActivity.class);
		// The asset folder comes from the mpc_locale string resource, so each locale reads its own
		// copy; a value of xx gives the asset path xx/mpc_about.htm.
		intent.putExtra("URL", "file:///android_asset/"+getString(R.string.mpc_locale)+"/mpc_about.htm");
		((MyPregnancyCalculatorActivity)getParent()).startGroupActivity(null, intent);
	}
	
	public void onNoteBtnClick(View view){
		Intent intent=new Intent(AboutActivity.this,NoteActivity.class);
		intent.putExtra("URL", "file:///android_asset/"+getString(R.string.mpc_locale)+"/mpc_subjectnotes.htm");
		((MyPregnancyCalculatorActivity)getParent()).startGroupActivity(null, intent);
	}

	public void launchMMD(View view) {
		launchAppStore("com.welvavo.menstrualdiary");
	}
	
	public void launchFKC(View view){
		launchAppStore("com.welvavo.fetalkickcount");
	}
	
	private void launchAppStore(String appNamespace){
		// we query that whether we have market app or not
		Uri marketUri = Uri.parse("market://details?id="+appNamespace);
		Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
		// resolveActivity returns null when no installed app handles the link; checking first
		// avoids the ActivityNotFoundException that startActivity would throw.
		if (marketIntent.resolveActivity(getPackageManager()) != null) {
			startActivity(marketIntent);
		} else {
			// Fallback: the same package id on the store's web page.
			String url = "http://play.google.com/store/apps/details?id="+appNamespace;
			launchWebsite(url);
		}
	}
	
	private void launchWebsite(String url){
		Intent i = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
		if (i.resolveActivity(getPackageManager()) != null) {
			startActivity(i);
		} else {
			Toast.makeText(this, getResources().getString(R.string.no_app), Toast.LENGTH_SHORT).show();
		}
	}
}
