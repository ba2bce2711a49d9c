// Stand-in for Google Mobile Ads' AdListener (ad service; no ad ever loads here).
package com.google.android.gms.ads;

/**
 * Ad events; every callback does nothing unless overridden, as in the ad library.
 */
public abstract class AdListener {
	public void onAdLoaded() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}

	public void onAdClosed() {
	}

	public void onAdOpened() {
	}

	public void onAdLeftApplication() {
	}
}
