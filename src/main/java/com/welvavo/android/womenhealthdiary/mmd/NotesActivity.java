/*
 * Notes page in the about tab, shown as a localised HTML asset in a WebView whose background is
 * made transparent by setting colour 0.
 */
package com.welvavo.android.womenhealthdiary.mmd;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.welvavo.android.womenhealthdiary.BaseActivity;
import com.welvavo.android.womenhealthdiary.R;

public class NotesActivity extends BaseActivity {
	private WebView mWebView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bmi_about_notes);
		
		Typeface font = Typeface.createFromAsset(getAssets(), "Pacifico.ttf");
		TextView tv = (TextView)findViewById(R.id.text3);
		tv.setTypeface(font);
		
		mWebView = (WebView) findViewById(R.id.webview);
		mWebView.setBackgroundColor(0);
		// The asset folder comes from the locale string resource, so each translation needs its
		// own mmd_notes.htm.
		mWebView.loadUrl("file:///android_asset/" + this.getString(R.string.locale) + "/mmd_notes.htm");
	}
	
	/**
	 * Returns to tab index 3, the about tab in MMDActivity.
	 */
	public void onBack(View view) {	
		((MMDActivity)getParent()).setCurrentTab(3);
	}
}
