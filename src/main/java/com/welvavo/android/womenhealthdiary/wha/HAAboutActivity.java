/*
 * Shows this section's About page, a local HTML asset loaded into a transparent WebView, and
 * returns to the tab host when the user goes back.
 */
package com.welvavo.android.womenhealthdiary.wha;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.welvavo.android.womenhealthdiary.BaseActivity;
import com.welvavo.android.womenhealthdiary.R;

public class HAAboutActivity extends BaseActivity {

	private WebView mWebView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ha_about_about);

		TextView title = (TextView) findViewById(R.id.title);
		title.setText(getString(R.string.about));

		mWebView = (WebView) findViewById(R.id.webview);
		mWebView.setBackgroundColor(0x00000000);

		// The asset folder is chosen by the locale string resource, so each translation supplies
		// its own wha_about.htm.
		String filePath = "file:///android_asset/" + getString(R.string.locale) + "/" + "wha_about.htm";

		mWebView.loadUrl(filePath);
	}

	/**
	 * Assumes this activity runs as a tab child of HAActivity; index 3 is the fourth tab added
	 * there.
	 */
	public void onBack(View v) {
		((HAActivity)getParent()).setCurrentTab(3);
	}

	@Override
	public void onBackPressed() {
		Log.d("WHA", "HAAboutActivity onBackPressed()");
		onBack(findViewById(R.id.backRecordBtn));
	}
}
