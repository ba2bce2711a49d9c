/*
 * Shows the about page, a local HTML asset chosen by the locale string resource, in a transparent
 * WebView as one screen hosted in HIActivity's tabs.
 */
package com.welvavo.android.womenhealthdiary.whi;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.welvavo.android.womenhealthdiary.BaseActivity;
import com.welvavo.android.womenhealthdiary.R;

public class HIAboutActivity extends BaseActivity
{
	private WebView mWebView;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_hi_about_about);
		
		((TextView) findViewById(R.id.title)).setText(R.string.about);
		
		mWebView = (WebView) findViewById(R.id.webview);
		mWebView.setBackgroundColor(0x00000000);
		// The locale resource names the asset folder, so each supported locale needs its own
		// hi_about.htm.
		mWebView.loadUrl("file:///android_asset/" + getString(com.welvavo.android.womenhealthdiary.R.string.locale) + "/hi_about.htm");
	}
	
	/**
	 * Switches the host to tab 3, the last tab HIActivity adds.
	 */
	public void onBack(View view)
	{
		((HIActivity)getParent()).setCurrentTab(3);
	}
	
	@Override
    public void onBackPressed()
	{
		Log.d("WHA", "HAAboutActivity onBackPressed()");
		onBack(findViewById(R.id.backRecordBtn));
    }
}
