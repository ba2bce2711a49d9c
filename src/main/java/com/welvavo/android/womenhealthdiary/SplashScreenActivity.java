package com.welvavo.android.womenhealthdiary;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

/**
 * Opened from a push notification (AgmoPushReceiver). Shows the splash for 3 s, then hands the
 * push extras ("Title", "AgmoActionType", "AgmoActionContent") to the dashboard, whose checkAlert
 * shows them.
 */
public class SplashScreenActivity extends Activity {

	protected Dialog mSplashDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showSplashScreen();
	}

	protected void showSplashScreen() {
		mSplashDialog = new Dialog(this, R.style.SplashScreen);
		mSplashDialog.setContentView(R.layout.activity_splash_screen);
		mSplashDialog.setCancelable(false);
		mSplashDialog.show();

		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				removeSplashScreen();
			}
		}, 3000L);
	}

	protected void removeSplashScreen() {
		if (mSplashDialog != null) {
			mSplashDialog.dismiss();
			mSplashDialog = null;
		}

		// A dashboard already running gets the extras through onNewIntent.
		Intent intent = new Intent(this, DashboardActivity2.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		Bundle extras = getIntent().getExtras();
		if (extras != null)
			intent.putExtras(extras);
		startActivity(intent);
		finish();
	}
}
