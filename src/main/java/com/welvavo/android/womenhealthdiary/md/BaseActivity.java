package com.welvavo.android.womenhealthdiary.md;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/**
 * Base of the medication diary screens: the app's own base (passcode lock, back to the dashboard,
 * interstitial) plus the banner load used by the passcode screen.
 */
public class BaseActivity extends com.welvavo.android.womenhealthdiary.BaseActivity {

    protected void loadAds(AdView adView) {
        adView.loadAd(new AdRequest.Builder().build());
    }
}
