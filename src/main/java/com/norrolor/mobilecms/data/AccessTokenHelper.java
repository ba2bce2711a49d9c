/*
 * Reads the access token that the request classes attach when present, stored in the app's default
 * shared preferences under AGMO_CMS_ACCESSTOKEN.
 */
package com.norrolor.mobilecms.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.HashMap;

public class AccessTokenHelper {

    private static HashMap<String, Object> tokenCache = new HashMap<String, Object>();

    public static boolean hasAccessToken(Context context) {

        // A null context reports no token instead of throwing.
        if (context == null)
            return false;

        Context appContext = context.getApplicationContext();
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(appContext);
        if (settings.contains("AGMO_CMS_ACCESSTOKEN"))
            return true;

        return false;
    }

    public static String getAccessToken(Context context) {

        Context appContext = context.getApplicationContext();
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(appContext);
        // Returns an empty string when the key is absent. The shown callers only call this after
        // hasAccessToken returned true.
        return settings.getString("AGMO_CMS_ACCESSTOKEN", "");
    }
}
