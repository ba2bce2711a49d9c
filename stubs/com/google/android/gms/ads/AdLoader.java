// Stand-in helper for the Google Mobile Ads stand-ins: a load never succeeds here.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

final class AdLoader {
	private AdLoader() {
	}

	/**
	 * Reports a network error to the listener that is set when the main thread gets to it, as
	 * the ad library reports a load that cannot reach its server.
	 */
	static void failLater(final ListenerSource source) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				AdListener listener = source.listener();
				if (listener != null)
					listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NETWORK_ERROR);
			}
		});
	}

	interface ListenerSource {
		AdListener listener();
	}
}
