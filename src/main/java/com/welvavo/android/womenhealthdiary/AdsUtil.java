/*
 * Sets up a smart banner ad in one of two ways: building a new AdView inside a given LinearLayout,
 * or wiring an AdView already found in a layout by id. Either way the view stays GONE until a load
 * succeeds and is hidden again if loading fails. Only the second request registers test devices.
 */
package com.welvavo.android.womenhealthdiary;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class AdsUtil {
	public static void setupAds(Context context, LinearLayout adsLayout) {
		// Without a container there is nowhere to attach the view, so setup stops after logging.
		if (adsLayout == null) {
			Log.e("AdsUtil", "AdsLayout is null");
			return;
		}

		final AdView adView = new AdView(context);
		adView.setAdUnitId(context.getString(R.string.adUnitId_whd));
		adView.setAdSize(AdSize.SMART_BANNER);

		adView.setAdListener(new AdListener() {
			@Override
			public void onAdFailedToLoad(int errorCode) {
				super.onAdFailedToLoad(errorCode);
				adView.setVisibility(View.GONE);

			}

			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				Log.e("AdsUtil", "ads shown");
				adView.setVisibility(View.VISIBLE);
			}
		});

		adsLayout.addView(adView);
		// Hidden before loading so that no empty banner space shows until onAdLoaded makes it
		// visible.
		adView.setVisibility(View.GONE);

		AdRequest adRequest;
		adRequest = new AdRequest.Builder()
				.build();

		adView.loadAd(adRequest);
	}

	public static void setupAds(View layout, Context context) {
		// If the layout has no view with this id, myAdView is null and the next call throws.
		final AdView myAdView = (AdView) layout.findViewById(R.id.adView);

		myAdView.setAdListener(new AdListener() {
			@Override
			public void onAdFailedToLoad(int errorCode) {
				super.onAdFailedToLoad(errorCode);
				myAdView.setVisibility(View.GONE);

			}

			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				Log.e("AdsUtil", "ads shown");
				myAdView.setVisibility(View.VISIBLE);
			}
		});
		myAdView.setVisibility(View.GONE);

		AdRequest adRequest;
		// Requests from the emulator and the devices named in these string resources are marked as
		// test devices.
		adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
				.addTestDevice(context.getString(R.string.emulator_lollipop))
				.addTestDevice(context.getString(R.string.emulator_kitkat))
				.addTestDevice(context.getString(R.string.emulator_jellybean))
				.addTestDevice(context.getString(R.string.emulator_gingerbread)).build();

		myAdView.loadAd(adRequest);
	}
}
