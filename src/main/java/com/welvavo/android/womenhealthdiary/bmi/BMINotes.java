/*
 * Shows the bundled bmi_notes.htm asset in a WebView whose background is made transparent. Its
 * back button asks the parent activity, which must be a BMIActivity, to switch to tab index 2.
 */
package com.welvavo.android.womenhealthdiary.bmi;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.welvavo.android.womenhealthdiary.BaseActivity;
import com.welvavo.android.womenhealthdiary.R;

public class BMINotes extends BaseActivity
{
	//=========================================================================
	// Variables
	//=========================================================================

	private WebView mWebView;
	
	//=========================================================================
	// Activity Callbacks / Overrides
	//=========================================================================
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_bmi_about_notes);
		
	    // Load notes from assets
		mWebView = (WebView) this.findViewById(R.id.webview);
		mWebView.setBackgroundColor(Color.TRANSPARENT);
        mWebView.loadUrl("file:///android_asset/bmi_notes.htm");
	}
	
	//=========================================================================
	// UI Events
	//=========================================================================
	
	public void onBack(View view)
	{
		((BMIActivity)this.getParent()).setCurrentTab(2);
	}
}
