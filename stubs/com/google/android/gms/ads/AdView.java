// Stand-in for Google Mobile Ads' AdView (ad service): an empty view; no ad ever loads.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
	private String adUnitId;
	private AdSize adSize;
	private AdListener adListener;
	private boolean paused;

	public AdView(Context context) {
		super(context);
	}

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public String getAdUnitId() {
		return adUnitId;
	}

	public void setAdSize(AdSize adSize) {
		this.adSize = adSize;
	}

	public AdSize getAdSize() {
		return adSize;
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

	public void pause() {
		paused = true;
	}

	public void resume() {
		paused = false;
	}

	public boolean isPaused() {
		return paused;
	}

	/** Drops the listener, so nothing is reported after this. */
	public void destroy() {
		adListener = null;
	}
}
