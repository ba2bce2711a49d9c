/*
 * Shows the BMI about page from a bundled HTML asset in a WebView with a transparent background.
 * onBack asks the parent BMIActivity to select tab index 2, the about tab.
 */
package com.welvavo.android.womenhealthdiary.bmi;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.welvavo.android.womenhealthdiary.BaseActivity;
import com.welvavo.android.womenhealthdiary.R;

public class AboutActivity extends BaseActivity{
	private WebView mWebView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bmi_about_about);	

		mWebView = (WebView)findViewById(R.id.webview);
		mWebView.setBackgroundColor(0x00000000);
		mWebView.loadUrl("file:///android_asset/bmi_about.htm");

	}

	public void onBack(View v) {
		((BMIActivity)getParent()).setCurrentTab(2);
	}
}
