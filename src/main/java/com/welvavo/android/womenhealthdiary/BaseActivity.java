/*
 * Base activity that loads an interstitial ad on each resume, shows the passcode dialog again
 * after more than three seconds away, and sends Back to the dashboard. onPause stamps the time
 * into the shared WHDApplication.mLastPause field, and onResume compares against it. Every
 * subclass writes that same field, so moving between these activities within three seconds skips
 * the prompt.
 */
package com.welvavo.android.womenhealthdiary;

import android.content.Intent;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class BaseActivity extends ActionBarActivity {

	private boolean userTryExit = false;
	/**
	 * Built once per activity instance and reused for every load.
	 */
	AdRequest adRequest = new AdRequest.Builder().build();
	
	  // The interstitial ad
    private InterstitialAd interstitial;

	@Override
    protected void onResume() {
    	super.onResume();
    	
    	// Replaces the previous InterstitialAd on each resume. showInterstitial can therefore only
    	// show an ad loaded since the latest resume.
    	prepareInterstitial();
    	
    	Log.d("WHD","onResume "+this.getClass().getName());
    	WHDApplication app = (WHDApplication)getApplication();
    	Log.d("WHD", "elepse time " + String.valueOf(System.currentTimeMillis() - app.mLastPause));
    	// The gap is in milliseconds, so a pause of 3001 ms or more brings the dialog back.
    	if(System.currentTimeMillis() - app.mLastPause > 3000){
    		PasscodeDialog.getInstance().showDialog(this, false, false);	
    	}
    }
    
    protected void onPause(){
    	super.onPause();
    	WHDApplication app = (WHDApplication)getApplication();
    	app.mLastPause = System.currentTimeMillis();
    	Log.d("WHD", "Update Last Pause = "+String.valueOf(System.currentTimeMillis()));
    }

	@Override
	public void onBackPressed() {
		// Back always opens DashboardActivity2 and finishes this activity instead of returning to
		// the previous one on the stack.
		startActivity(new Intent(this,DashboardActivity2.class));
		finish();
	}
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Check which request we're responding to
    	Log.d("WHD","onActivityResult resultCode = "+String.valueOf(resultCode));
    	Log.d("WHD","onActivityResult requestCode = "+String.valueOf(requestCode));
    	
        // A result for request code 0 that is anything other than RESULT_OK, cancellation
        // included, closes this activity.
        if (requestCode == 0 && resultCode != RESULT_OK) {
            finish();
        }
    }
	
	// Prepare an interstitial ad
    private void prepareInterstitial() {
      interstitial = new InterstitialAd(this);
      interstitial.setAdUnitId(getString(R.string.adUnitId_interstitial));

      interstitial.loadAd(adRequest);
    }
    
    // Display an ad
    public void showInterstitial() {
      // Show ad 
      if (interstitial.isLoaded()) {
          // Shows nothing if the ad has not finished loading, and nothing is queued for later.
          interstitial.show();
      }
    }
}
