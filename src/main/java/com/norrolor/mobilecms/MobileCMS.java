/*
 * Keeps SDK-wide settings in static fields: an app key and a debug flag that the tasks read to
 * decide whether to log request URLs. The app key is cached in memory and also stored in default
 * shared preferences under MCMS_APP_KEY. setup sets the key in memory at once and writes it on a
 * background thread. getAppKey loads the stored value while the field is still at its initial
 * empty value, so a key saved earlier is found again. Device token registration goes to the
 * PushRegistry singleton.
 */
package com.norrolor.mobilecms;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import com.norrolor.mobilecms.pnad.PushRegistry;

public class MobileCMS {

    private static String appKey = "";
	/**
	 * Defaults to true, so request URLs are logged until setDebugMode(false) is called.
	 */
	private static boolean debugMode = true;

    private static String loadAppKey(Context context) {
        Context appContext = context.getApplicationContext();
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(appContext);
        return settings.getString("MCMS_APP_KEY", "");
    }
    
    /**
     * Runs the write in an AsyncTask so that commit's synchronous disk write happens off the
     * caller's thread.
     */
    private static void saveAppKey(final Context context, final String appKey) {
        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                Context appContext = context.getApplicationContext();
                SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(appContext);
                SharedPreferences.Editor editor = settings.edit();
                editor.putString("MCMS_APP_KEY", appKey);
                editor.commit();
                return null;
            }
        };
        task.execute();
    }

    public static String getAppKey(Context context) {
        if(appKey == "") {
            appKey = loadAppKey(context);
        }
        return appKey;
    }

	public static boolean isDebugMode() {
		return debugMode;
	}
    
    public static void registerDeviceToken(Context context) {
        PushRegistry.getInstance().registerDefault(context);
    }

    public static void registerDeviceToken(Context context, String secretKey) {
        PushRegistry.getInstance().register(context, secretKey);
    }

    public static void setDebugMode(boolean debugMode) {
    	MobileCMS.debugMode = debugMode;
    }
    
    public static void setup(Context context, String AppKey) {
        MobileCMS.appKey = AppKey;
        saveAppKey(context, AppKey);
    }
}
