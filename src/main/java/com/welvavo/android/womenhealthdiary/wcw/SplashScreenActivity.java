/*
 * Shows a splash dialog over the activity and, after 3 seconds, dismisses it, starts
 * WCWMainActivity and finishes. When the launch intent carries a "Text" extra, an alert with that
 * text is shown and the timed removal is held off until the user answers it. An added "Url" extra
 * lets the alert offer to open that address.
 */
package com.welvavo.android.womenhealthdiary.wcw;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;

import com.welvavo.android.womenhealthdiary.R;
import com.welvavo.android.womenhealthdiary.WHDApplication;

public class SplashScreenActivity extends Activity {

	protected Dialog mSplashDialog;
	private boolean dialogExist = false;
	/**
	 * Called when the activity is first created.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Clears the application's mExitApp flag, but only when the application object is a
		// WHDApplication.
		if (getApplication() instanceof WHDApplication){
			((WHDApplication)getApplication()).mExitApp = false;
		}
		
		setContentView(R.layout.wcw_activity_splash_screen);
		showSplashScreen();

		checkAlert(getIntent());
		
	}

	private void checkAlert(final Intent i) {
		Bundle extras = i.getExtras();
		if (extras != null) {
			if (extras.containsKey("Text")) {
				// This is set during onCreate, before the delayed check can run on the main
				// thread. The timer therefore sees it and leaves the splash for the alert's
				// buttons to remove.
				dialogExist = true;

				String text = extras.getString("Text");
				String url = "";
				if (extras.containsKey("Url"))
					url = extras.getString("Url");

				final String final_url = url;

				// Show Dialog
				AlertDialog.Builder dialog = new AlertDialog.Builder(this);
				dialog.setTitle(getResources().getString(R.string.wcw_app_name));
				dialog.setMessage(text);
				dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						dialogExist = false;
						removeSplashScreen();
					}
				});

				if (url.equals("")) {
					dialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialogExist = false;								
							removeSplashScreen();
						}
					});

				} else {
					// With a Url, the positive button carries the Cancel label and just continues
					// to the main screen, while the negative button, labelled OK, opens the
					// address.
					dialog.setPositiveButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialogExist = false;
							removeSplashScreen();
						}
					});

					dialog.setNegativeButton(android.R.string.ok, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							try {
								// On success the splash activity finishes without starting
								// WCWMainActivity. If no app can view the address, the exception
								// leads to the usual removal and main screen.
								startActivity(new Intent("android.intent.action.VIEW", Uri.parse(final_url)));
								finish();
							} catch (Exception ex) {
								removeSplashScreen();
							}
						}
					});
				}
				dialog.show();
			}
		}
	}

	/**
	 * Shows the splash screen over the full Activity
	 */
	protected void showSplashScreen() {
		mSplashDialog = new Dialog(this, R.style.WCWSplashScreen);
		mSplashDialog.setContentView(R.layout.wcw_activity_splash_screen);
		mSplashDialog.setCancelable(false);
		mSplashDialog.show();

		// Set Runnable to remove splash screen just in case

		final Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (dialogExist == false)
					if (mSplashDialog != null) {
						removeSplashScreen();
					}
			}
		}, 3000L);
	}

	/**
	 * Removes the Dialog that displays the splash screen
	 */
	protected void removeSplashScreen() {
		if (mSplashDialog != null) {
			try {
				mSplashDialog.dismiss();}
			catch (Exception ex){
				//NOT CRITICAL THOUGH IT WOULD BE NICE TO HAVE IT GRACEFUL
				ex.printStackTrace();
			}
			mSplashDialog = null;
			System.gc();
		}

		// This runs even when the splash dialog is already gone, so every path through here opens
		// the main screen and closes this activity.
		startActivity(new Intent(this, WCWMainActivity.class));
		finish();
	}
}
