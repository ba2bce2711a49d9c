/*
 * Settings screen shown as a child of a parent activity: it displays the app version and offers
 * buttons to open the logo link, rate, send feedback, share, open the about page or erase history.
 * Most lookups and dialogs use getParent() rather than this activity, and onAbout casts that
 * parent to HAActivity to push the next screen.
 */
package com.welvavo.android.womenhealthdiary.wha;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrolor.android.common.SocialUtil;
import com.welvavo.android.womenhealthdiary.AdsUtil;
import com.welvavo.android.womenhealthdiary.AlarmUtil;
import com.welvavo.android.womenhealthdiary.BaseActivity;
import com.welvavo.android.womenhealthdiary.R;

import java.util.ArrayList;

public class AboutActivity extends BaseActivity {
	/**
	 * Package name set once in onCreate and reused by onShare to build the store link.
	 */
	private String APP_PNAME;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ha_about);
		AdsUtil.setupAds(this, (LinearLayout) findViewById(R.id.adLayout));

		TextView title = (TextView) findViewById(R.id.title);
		title.setText(getString(R.string.settings));

		APP_PNAME = getParent().getPackageName();

		// Stays empty if the package lookup fails, so the version label then shows only its prefix
		// text.
		String version = "";
		try {
			version = getParent().getPackageManager().getPackageInfo(APP_PNAME, 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		ImageView logo = (ImageView) findViewById(R.id.company_logo);
		logo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.company.example"));
				AboutActivity.this.startActivity(browserIntent);
			}
		});

		TextView versiontv = (TextView) findViewById(R.id.versionText);
		versiontv.setText(getString(R.string.version) + version);
	}
	public void onHome(View v) {
		// Pops this screen first, then shows the inherited interstitial.
		super.onBackPressed();
		showInterstitial();
	}
	/**
	 * Hands the intent to the parent's startGroupActivity instead of starting it directly; the
	 * cast throws ClassCastException if the parent is not an HAActivity.
	 */
	public void onAbout(View v) {
		((HAActivity) getParent()).startGroupActivity(null, new Intent(this, HAAboutActivity.class));
	}

	public void onReview(View view) {
		SocialUtil.onReview(this);
	}

	public void onFeedback(View view) {
		String email = "feedback@company.example";

		SocialUtil.onFeedback(this, email);
	}
	
	
	/**
	 * Cancel closes the dialog with no action; only the delete button erases data.
	 */
	public void onClearHistory(View v) {
		new AlertDialog.Builder(getParent()).setTitle(getString(R.string.clear_history))
				.setMessage(getString(R.string.wcw_delete_history))
				.setNegativeButton(android.R.string.cancel, null)
				.setPositiveButton(getString(R.string.delete), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The helper is opened on the parent context, deletes, and is closed
						// before the alarms are set up again.
						DatabaseHelper db = new DatabaseHelper(getParent());
						db.deleteDatabase(getApplicationContext());
						db.close();
						// Periodic appointments follow from the erased visits.
						for (HAUtils.DISCIPLE d : HAUtils.DISCIPLE.values()) {
							// Called for every DISCIPLE value, not only categories that had stored
							// visits.
							AlarmUtil.setupWHAAlarm(getApplicationContext(), d);
						}
					}
				}).create().show();
	}
	
	/**
	 * Share the application with your friends
	 */
	public void onShare(View v) {
		String APP_NAME = getResources().getString(R.string.app_name);

		// Package-name fragments handed to filterShareWithFriends as the share filter.
		ArrayList<String> filterShare = new ArrayList<String>();
		filterShare.add("com.facebook");
		filterShare.add("com.google.android.gm");
		filterShare.add("twitter");
		filterShare.add("tweet");
		filterShare.add("mms");
		filterShare.add("whatsapp");
		filterShare.add("mail");

		// Body is the download label, app name and store URL for this package, then a second line
		// with the R.string.simple text.
		String text = getResources().getString(R.string.download) + APP_NAME + " https://play.google.com/store/apps/details?id=" + APP_PNAME
				+ "\n" + getResources().getString(R.string.simple);
		// The subject is the download label followed by the app name.
		SocialUtil.filterShareWithFriends(this, getResources().getString(R.string.download) + APP_NAME, text, filterShare);

	}
	
}
