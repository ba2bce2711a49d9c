package com.norrolor.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

public class Utils {

	/**
	 * True when any network (not only Wi-Fi) is connected.
	 */
	public static boolean checkWifi(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * Hides the soft keyboard shown for the window that view belongs to.
	 */
	public static void hideKeyboard(Context context, View view) {
		com.norrolor.android.common.Utils.hideKeyboard(context, view);
	}
}
