/*
 * Builds the note view: inflates a layout holding an ad area and a WebView, sets up ads in that
 * area, then loads one HTML asset chosen by an integer read from SharedPreferencesHelper.getAbt.
 * Each asset path joins the wcw_locale string resource, used as a folder name, with a fixed file
 * name.
 */
package com.welvavo.android.womenhealthdiary.wcw.notes;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.welvavo.android.womenhealthdiary.AdsUtil;
import com.welvavo.android.womenhealthdiary.R;
import com.welvavo.android.womenhealthdiary.wcw.SharedPreferencesHelper;

public class NoteFragment extends Fragment {

	private int notes; 
	
	public static Fragment newInstance(){
		return new NoteFragment();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.wcw_fragment_webview, container, false);
		AdsUtil.setupAds(getActivity(), (LinearLayout)v.findViewById(R.id.adLayout));
		WebView mWebView = (WebView) v.findViewById(R.id.webview);
		notes = SharedPreferencesHelper.getAbt(getActivity().getApplicationContext());
		// Values 1, 2 and 3 load wcw_notes_bmi, wcw_notes_calReq and wcw_notes_calIE; any other
		// value matches no case, so no URL is loaded and the WebView stays empty.
		switch(notes) {
		case 1:
			mWebView.loadUrl("file:///android_asset/"+getActivity().getString(R.string.wcw_locale)+"/wcw_notes_bmi.htm");
			break;
		case 2:
			mWebView.loadUrl("file:///android_asset/"+getActivity().getString(R.string.wcw_locale)+"/wcw_notes_calReq.htm");
			break;
		case 3:
			mWebView.loadUrl("file:///android_asset/"+getActivity().getString(R.string.wcw_locale)+"/wcw_notes_calIE.htm");
			break;
		}
		return v;
	}
}
