// Stand-in for Google Mobile Ads' InterstitialAd (ad service): never loads, so never shows.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public final class InterstitialAd {
	private final Context context;
	private String adUnitId;
	private AdListener adListener;

	public InterstitialAd(Context context) {
		this.context = context;
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public String getAdUnitId() {
		return adUnitId;
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	/** No ad server is reached: the listener hears of a network error. */
	public void loadAd(AdRequest request) {
		AdLoader.failLater(new AdLoader.ListenerSource() {
			@Override
			public AdListener listener() {
				return adListener;
			}
		});
	}

	public boolean isLoaded() {
		return false;
	}

	public void show() {
		Log.w("Ads", "Interstitial " + adUnitId + " not shown: it has not loaded (" + context.getPackageName() + ")");
	}
}
