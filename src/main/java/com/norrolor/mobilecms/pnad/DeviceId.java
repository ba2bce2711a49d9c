package com.norrolor.mobilecms.pnad;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.provider.Settings;

import java.util.UUID;

/**
 * A stable id for this device: the platform's ANDROID_ID, or, where there is none (or the id
 * shared by many old devices), a random id made once and kept in the preferences.
 */
public final class DeviceId {
	private static final String PREF_KEY = "MCMS_DEVICE_ID";
	private static final String SHARED_ANDROID_ID = "9774d56d682e549c";

	private DeviceId() {
	}

	public static synchronized String getDeviceId(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (id != null && id.length() > 0 && !SHARED_ANDROID_ID.equals(id))
			return id;
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
		id = prefs.getString(PREF_KEY, null);
		if (id == null) {
			id = UUID.randomUUID().toString();
			prefs.edit().putString(PREF_KEY, id).commit();
		}
		return id;
	}
}
