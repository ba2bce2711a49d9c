/*
 * Shows the locale-specific about page from the app assets in a WebView; Back returns the host to
 * tab 3.
 */
package com.welvavo.android.womenhealthdiary.hs;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.welvavo.android.womenhealthdiary.BaseActivity;
import com.welvavo.android.womenhealthdiary.R;

public class HSAboutActivity extends BaseActivity 
{
	private WebView mWebView;

	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hs_about_about);

		final TextView title = (TextView) findViewById(R.id.title);
		title.setText(getString(R.string.about));
		
		mWebView = (WebView) findViewById(R.id.webview);
		// 0x000000 has zero alpha, so the WebView background is transparent.
		mWebView.setBackgroundColor(0x000000);
		// The locale folder name comes from a string resource, so each translation loads its own
		// asset page.
		mWebView.loadUrl("file:///android_asset/" + getString(R.string.locale) + "/hs_about.htm");
	}
	
	public void onBack(View v)
	{
		((HSActivity)getParent()).setCurrentTab(3);
	}
}
