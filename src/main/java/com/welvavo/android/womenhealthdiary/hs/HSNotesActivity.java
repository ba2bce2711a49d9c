/*
 * Shows the locale-specific notes page from the app assets in a WebView; Back returns the host to
 * tab 3, the about tab.
 */
package com.welvavo.android.womenhealthdiary.hs;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.welvavo.android.womenhealthdiary.BaseActivity;
import com.welvavo.android.womenhealthdiary.R;

public class HSNotesActivity extends BaseActivity 
{
	private WebView mWebView;

	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hs_about_notes);

		final TextView title = (TextView) findViewById(R.id.title);
		title.setText(getString(R.string.mpc_notes));
		
		mWebView = (WebView) findViewById(R.id.webview);
		// Zero alpha makes the WebView background transparent.
		mWebView.setBackgroundColor(0x000000);
		// The asset path uses the locale folder named by a string resource, so each translation
		// loads its own notes page.
		mWebView.loadUrl("file:///android_asset/" + getString(R.string.locale) + "/hs_notes.htm");
	}
	
	public void onBack(View v)
	{
		((HSActivity)getParent()).setCurrentTab(3);
	}
}
