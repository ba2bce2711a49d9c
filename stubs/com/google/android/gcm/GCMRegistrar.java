// Stand-in for the GCM helper library's GCMRegistrar (push service): registers on this machine.
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.util.Log;

import java.util.List;
import java.util.UUID;

/**
 * No GCM server is reachable here, so register() makes a registration id itself and hands it to
 * the app's GCM service (the service declared for the REGISTRATION intent) as GCM
 * would. The ids and the "registered on server" flag live in the same preferences as with GCM.
 */
public final class GCMRegistrar {
	private static final String TAG = "GCMRegistrar";
	private static final String PREFERENCES = "com.google.android.gcm";
	private static final String PROPERTY_REG_ID = "regId";
	private static final String PROPERTY_ON_SERVER = "onServer";

	private GCMRegistrar() {
	}

	/** Throws UnsupportedOperationException below API 8, where GCM does not run. */
	public static void checkDevice(Context context) {
		if (Build.VERSION.SDK_INT < 8)
			throw new UnsupportedOperationException("Device must be at least API Level 8 (instead of " + Build.VERSION.SDK_INT + ")");
	}

	/**
	 * Throws IllegalStateException unless the app declares its C2D_MESSAGE permission and a
	 * service for the GCM intents.
	 */
	public static void checkManifest(Context context) {
		String pkg = context.getPackageName();
		String permission = pkg + ".permission.C2D_MESSAGE";
		try {
			context.getPackageManager().getPermissionInfo(permission, PackageManager.GET_PERMISSIONS);
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException("Application does not define permission " + permission);
		}
		if (findService(context, GCMConstants.INTENT_FROM_GCM_MESSAGE) == null)
			throw new IllegalStateException("No service of " + pkg + " handles " + GCMConstants.INTENT_FROM_GCM_MESSAGE);
	}

	/** The stored registration id, or "" when the device is not registered. */
	public static String getRegistrationId(Context context) {
		return prefs(context).getString(PROPERTY_REG_ID, "");
	}

	public static boolean isRegistered(Context context) {
		return getRegistrationId(context).length() > 0;
	}

	/**
	 * Registers for the given sender ids: makes a new registration id and delivers it to the app's
	 * GCM service, which keeps it and calls onRegistered, as with GCM.
	 */
	public static void register(Context context, String... senderIds) {
		if (senderIds == null || senderIds.length == 0)
			throw new IllegalArgumentException("No senderIds");
		String regId = "local-" + UUID.randomUUID();
		Intent intent = new Intent(GCMConstants.INTENT_FROM_GCM_REGISTRATION_CALLBACK);
		intent.putExtra(GCMConstants.EXTRA_REGISTRATION_ID, regId);
		deliver(context, intent);
	}

	/** Forgets the registration and tells the app's GCM service (its onUnregistered). */
	public static void unregister(Context context) {
		String regId = getRegistrationId(context);
		prefs(context).edit().remove(PROPERTY_REG_ID).putBoolean(PROPERTY_ON_SERVER, false).commit();
		Intent intent = new Intent(GCMConstants.INTENT_FROM_GCM_REGISTRATION_CALLBACK);
		intent.putExtra(GCMConstants.EXTRA_UNREGISTERED, context.getPackageName());
		intent.putExtra(GCMConstants.EXTRA_REGISTRATION_ID, regId);
		deliver(context, intent);
	}

	public static boolean isRegisteredOnServer(Context context) {
		return prefs(context).getBoolean(PROPERTY_ON_SERVER, false);
	}

	public static void setRegisteredOnServer(Context context, boolean flag) {
		prefs(context).edit().putBoolean(PROPERTY_ON_SERVER, flag).commit();
	}

	static void clearRegistrationId(Context context) {
		prefs(context).edit().remove(PROPERTY_REG_ID).commit();
	}

	static void setRegistrationId(Context context, String regId) {
		prefs(context).edit().putString(PROPERTY_REG_ID, regId).commit();
	}

	private static SharedPreferences prefs(Context context) {
		return context.getApplicationContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}

	private static ResolveInfo findService(Context context, String action) {
		Intent query = new Intent(action).setPackage(context.getPackageName());
		List<ResolveInfo> services = context.getPackageManager().queryIntentServices(query, 0);
		return services == null || services.isEmpty() ? null : services.get(0);
	}

	/** Starts the app's GCM service with intent, as GCM delivers its intents. */
	private static void deliver(Context context, Intent intent) {
		ResolveInfo service = findService(context, intent.getAction());
		if (service == null) {
			Log.w(TAG, "No service of " + context.getPackageName() + " handles " + intent.getAction());
			return;
		}
		intent.setClassName(service.serviceInfo.packageName, service.serviceInfo.name);
		context.startService(intent);
	}
}
