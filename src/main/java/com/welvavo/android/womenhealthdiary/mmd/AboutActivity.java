/*
 * Shows the about page for this section: a title in the Pacifico asset font over a web view that
 * loads a bundled HTML page chosen by locale. onBack switches the hosting MMDActivity to tab 3.
 */
package com.welvavo.android.womenhealthdiary.mmd;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.welvavo.android.womenhealthdiary.BaseActivity;
import com.welvavo.android.womenhealthdiary.R;

public class AboutActivity extends BaseActivity {
    private WebView mWebView;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bmi_about_about);
        
        Typeface font = Typeface.createFromAsset(getAssets(), "Pacifico.ttf");
        TextView tv = (TextView) findViewById(R.id.text2);
        tv.setTypeface(font);
        
        mWebView = (WebView) findViewById(R.id.webview);
        // A fully transparent background lets the layout's own background show behind the page.
        mWebView.setBackgroundColor(0x00000000);
        // The asset folder comes from the locale string resource, so each translation loads its
        // own copy of mmd_about.htm.
        mWebView.loadUrl("file:///android_asset/" + 
                getString(R.string.locale) + "/mmd_about.htm");
       
    }
    
    /**
     * Requires a parent activity that is an MMDActivity; any other parent makes the cast throw.
     */
    public void onBack(View view) {
        ((MMDActivity)getParent()).setCurrentTab(3);
    }
    
}
