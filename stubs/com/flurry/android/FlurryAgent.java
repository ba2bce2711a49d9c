// Stand-in for the Flurry analytics agent: counts sessions locally and sends nothing.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

public final class FlurryAgent {
	private static int openSessions;

	private FlurryAgent() {
	}

	public static synchronized void onStartSession(Context context, String apiKey) {
		openSessions++;
		Log.d("FlurryAgent", "session start (" + openSessions + " open)");
	}

	public static synchronized void onEndSession(Context context) {
		if (openSessions > 0)
			openSessions--;
		Log.d("FlurryAgent", "session end (" + openSessions + " open)");
	}
}
