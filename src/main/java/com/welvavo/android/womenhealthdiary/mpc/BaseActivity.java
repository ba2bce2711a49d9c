/*
 * Base for this package's screens: it asks for a passcode when the user returns to the app and
 * paces interstitial ads. onPause stamps mLastPause on the shared WHDApplication. onResume shows
 * PasscodeDialog when over three seconds have passed and no interstitial was left open; otherwise
 * it calls showAds. Because the state lives on the application object, the timing carries across
 * activity switches, and the ad listener writes the same fields.
 */
package com.welvavo.android.womenhealthdiary.mpc;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.welvavo.android.womenhealthdiary.DashboardActivity2;
import com.welvavo.android.womenhealthdiary.PasscodeDialog;
import com.welvavo.android.womenhealthdiary.R;
import com.welvavo.android.womenhealthdiary.WHDApplication;
import com.welvavo.android.womenhealthdiary.wcw.SharedPreferencesHelper;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class BaseActivity extends Activity {

	/**
	 * Only read in onAdClosed; nothing here sets it, so closing an ad always refreshes mLastPause.
	 */
	private boolean InterstitialAdReceived = false;

	protected void onResume() {
		super.onResume();

		Log.d("MOC", "onResume " + this.getClass().getName());

		WHDApplication app = (WHDApplication) getApplication();

		Log.d("MOC",
				"elepse time " + (System.currentTimeMillis() - app.mLastPause));

		// Example: paused at t and resumed at t+5000 ms asks for the passcode; resumed at t+2000
		// ms, as when switching between activities, goes to showAds instead.
		if (System.currentTimeMillis() - app.mLastPause > 3000
				&& app.mIsInterstitialAdShow == false) {
			PasscodeDialog.getInstance().showDialog(this, false, false);
		} else {
			showAds();
		}
	}

	protected void onPause() {
		super.onPause();

		((WHDApplication) getApplication()).mLastPause = System
				.currentTimeMillis();
		Log.d("MOC", "Update Last Pause = "
				+ String.valueOf(System.currentTimeMillis()));
	}

	/**
	 * Back always lands on the dashboard and closes this screen rather than returning to the
	 * previous activity.
	 */
	public void onBackPressed() {
		startActivity(new Intent(this, DashboardActivity2.class));
		finish();
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		Log.d("MOC", "onActivityResult resultCode = "
				+ String.valueOf(resultCode));
		Log.d("MOC", "onActivityResult requestCode = "
				+ String.valueOf(requestCode));

		// close the activity when the passcode check did not succeed
		if (requestCode == 0
				&& resultCode != RESULT_OK)
			finish();
	}

	@Override
	protected void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

	public void showAds() {
		final WHDApplication app = (WHDApplication) getApplication();
		app.mIsInterstitialAdShow = false;
		// Only HomeActivity counts toward or shows interstitials; other screens just clear the
		// flag above.
		if (this instanceof HomeActivity) {
			Log.d("BaseActivity",
					"Ads Count = "
							+ SharedPreferencesHelper.getAdsCount(this));

			// The stored counter is incremented on each HomeActivity visit below five and reset at
			// five, so starting from 0 the sixth visit shows an ad.
			if (SharedPreferencesHelper.getAdsCount(this) >= 5) {
				// Create the interstitial.
				final InterstitialAd interstitial = new InterstitialAd(this);
				interstitial.setAdUnitId(getString(R.string.adUnitId_whd));

				// Create ad request.
				AdRequest adRequest = new AdRequest.Builder()
						.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
						.addTestDevice(getString(R.string.emulator_lollipop))
						.addTestDevice(getString(R.string.emulator_kitkat))
						.addTestDevice(getString(R.string.emulator_jellybean))
						.addTestDevice(
								getString(R.string.emulator_gingerbread))
						.build();

				// Begin loading your interstitial.
				interstitial.loadAd(adRequest);

				// Set the adListener.
				interstitial.setAdListener(new AdListener() {
					@Override
					public void onAdLoaded() {
						if (interstitial.isLoaded()) {
							interstitial.show();
							app.mIsInterstitialAdShow = false;
						}
					}

					@Override
					public void onAdFailedToLoad(int error) {
						app.mIsInterstitialAdShow = false;
					}

					@Override
					public void onAdClosed() {
						// Refreshing mLastPause makes the onResume that follows the ad fall inside
						// the three-second window, so no passcode is asked.
						if (!InterstitialAdReceived)
							app.mLastPause = System.currentTimeMillis();
						app.mIsInterstitialAdShow = false;
					}

					@Override
					public void onAdLeftApplication() {
						// Leaving through the ad sets the flag so the next onResume skips the
						// passcode; showAds clears it again.
						app.mIsInterstitialAdShow = true;
					}
				});

				SharedPreferencesHelper.setAdsCount(this, 0);
				interstitial.loadAd(adRequest);

			} else {
				SharedPreferencesHelper.setAdsCount(this,
						SharedPreferencesHelper.getAdsCount(this) + 1);
			}
		}
	}

}
