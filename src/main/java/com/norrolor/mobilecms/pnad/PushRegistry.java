/*
 * Starts GCM registration and remembers which sender it used. The sender id is kept in a static
 * field and also saved to the default shared preferences, so GCMReceiver can get it back through
 * getSenderId2 in a process where register never ran. register either requests a new registration
 * id, which later reaches GCMReceiver.onRegistered, or posts an existing id that the server has
 * not yet acknowledged through ServerRegistrar.
 */
package com.norrolor.mobilecms.pnad;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;

import com.norrolor.mobilecms.MobileCMS;
import com.google.android.gcm.GCMRegistrar;

public class PushRegistry {
	
	private static final String TAG = "MobileCMS";
	
	protected PushRegistry() {
		
	}
	
	private static PushRegistry instance = null;
	private static String registrationId = null;
	private static String senderId = null;
	
	public static synchronized PushRegistry getInstance() {	
		if (instance == null) {
			instance = new PushRegistry();			
		}
		return instance;
	}
	
	/**
	 * Commits on an AsyncTask so the disk write stays off the caller's thread. Readers in this
	 * process use the static field, which is already set, so they don't wait for the write.
	 */
	private void saveSenderId(final Context context, final String senderId) {
		new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... arg0) {
				SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
				preferences.edit().putString("GCM_SENDER_ID", senderId).commit();
				return null;
			}
			
		}.execute();
	}
	
	private String loadSenderId(Context context) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
		return preferences.getString("GCM_SENDER_ID", "");
	}
	
	public final String getSenderId2(Context context) {
		// Reads preferences only when the cache is null or empty, so a non-empty value set by
		// register takes precedence.
		if (senderId == null || senderId.length() == 0)
			senderId = loadSenderId(context);
		
		if (MobileCMS.isDebugMode()) Log.v(TAG, "getSenderId() : " + senderId);
		
		return senderId;
	}
	
	private AsyncTask<Void, Void, Void> registerTask;

	public final boolean register(Context context, String senderId) {
		
		if (MobileCMS.getAppKey(context)==null)
			throw new IllegalArgumentException("Require to run MobileCMS.setup(<YOUR_APP_KEY>) before register your device token");
		
		if (senderId==null)
			throw new IllegalArgumentException("SenderId cannot be NULL. SenderId get from Google API project id registered to use GCM");
		
		PushRegistry.senderId = senderId;
		saveSenderId(context, senderId);
		
		try {
			GCMRegistrar.checkDevice(context);
			// The manifest check runs only in debug mode. Failures from either check are logged in
			// debug mode and otherwise ignored, so registration still goes ahead.
			if (MobileCMS.isDebugMode()) GCMRegistrar.checkManifest(context);
		} catch (Exception e) {
			if (MobileCMS.isDebugMode()) {
				Log.e(TAG, "Error Occurs while registering devices");
				e.printStackTrace();
			}
		}

		registrationId = GCMRegistrar.getRegistrationId(context);
		
		if (registrationId.equals("")) {
			try {
				GCMRegistrar.register(context, senderId);
			} catch (Exception e) {
				if (MobileCMS.isDebugMode()) {
					Log.e(TAG, "Error Occurs while registering devices");
					e.printStackTrace();
				}
			}
		} else {
			if (MobileCMS.isDebugMode()) Log.v(TAG, "Already registered");
			
			if (!GCMRegistrar.isRegisteredOnServer(context)) {
				registerTask = new AsyncTask<Void, Void, Void>() {

					@Override
					protected Void doInBackground(Void... params) {
						boolean registered = ServerRegistrar.registerDevice(context, registrationId);
						if (!registered) {
							// Dropping the GCM registration after the server rejects it makes the
							// next register call take the empty-id branch and request a fresh id.
							GCMRegistrar.unregister(context);
						}
						return null;
					}

					@Override
					protected void onPostExecute(Void result) {
						registerTask = null;
					};
					
				};
				
				registerTask.execute(null, null, null);
				
			}
			
		}
		
		
		
		// Returns true on every path that does not throw, whether or not registration later
		// succeeds.
		return true;
	}
	

	/**
	 * Registers with the default sender id.
	 */
	public final boolean registerDefault(Context context) {
		return register(context, "YOUR_GCM_SENDER_ID");
	}
	
		
}
