/*
 * Shows a bundled HTML help page in a WebView, choosing the page from an integer read through
 * SharedPreferencesHelper.getAbt each time the view is created. Values 1, 2 and 3 select the
 * wcw_about_bmi, wcw_about_calReq and wcw_about_calIE pages under an asset folder named by the
 * wcw_locale string; any other value leaves the WebView blank.
 */
package com.welvavo.android.womenhealthdiary.wcw.about;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.welvavo.android.womenhealthdiary.R;
import com.welvavo.android.womenhealthdiary.wcw.SharedPreferencesHelper;

public class AboutFragment extends Fragment {
    private int about;

    public static Fragment newInstance() {
        return new AboutFragment();
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.wcw_fragment_webview, container, false);
        WebView mWebView = (WebView) view.findViewById(R.id.webview);
        about = SharedPreferencesHelper.getAbt(getActivity().getApplicationContext());
        switch(about){
            case 1:
                mWebView.loadUrl("file:///android_asset/"+getActivity().getString(R.string.wcw_locale)+"/wcw_about_bmi.htm");
                break;
            case 2:
                mWebView.loadUrl("file:///android_asset/"+getActivity().getString(R.string.wcw_locale)+"/wcw_about_calReq.htm");
                break;
            case 3:
                mWebView.loadUrl("file:///android_asset/"+getActivity().getString(R.string.wcw_locale)+"/wcw_about_calIE.htm");
                break;
        }

        return view;
    }
}
