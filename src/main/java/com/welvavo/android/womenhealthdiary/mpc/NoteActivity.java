/*
 * Shows the page named by the "URL" intent extra in a WebView and loads it again whenever a new
 * intent arrives. Its back handler moves the parent tab container to tab 3 for a disclaimer page
 * and to tab 2 for any other page.
 */
package com.welvavo.android.womenhealthdiary.mpc;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.welvavo.android.womenhealthdiary.R;

public class NoteActivity extends BaseActivity {
	private WebView mWebView;
	private String fileUrl;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.mpc_activity_note);
        
		// The page loads only when extras exist; fileUrl otherwise stays null.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			fileUrl = extras.getString("URL");
			mWebView = (WebView) findViewById(R.id.webview);  
			mWebView.loadUrl(fileUrl);
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		  setIntent(intent);
		  Bundle extras = intent.getExtras();
		  if (extras != null) {
			  fileUrl = extras.getString("URL");
			  mWebView = (WebView) findViewById(R.id.webview);  
			  mWebView.loadUrl(fileUrl);
		  }
		  super.onNewIntent(intent);
	}
	
	public void onBack(View view)
	{
		// onBack depends on fileUrl having been set from extras, and the tab indices follow the
		// addTab order in MyPregnancyCalculatorActivity.
		if(fileUrl.contains("mpc_disclaimer"))
        	((MyPregnancyCalculatorActivity)getParent()).setCurrentTab(3);
        else
        	((MyPregnancyCalculatorActivity)getParent()).setCurrentTab(2);
	}
}
