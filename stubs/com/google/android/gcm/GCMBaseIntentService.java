// Stand-in for the GCM helper library's GCMBaseIntentService (push service): dispatches GCM intents.
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * The app's GCM service: each GCM intent is handled on the service's worker thread and turned
 * into a call of onRegistered, onUnregistered, onError / onRecoverableError, onMessage or
 * onDeletedMessages.
 */
public abstract class GCMBaseIntentService extends IntentService {
	private static final String TAG = "GCMBaseIntentService";
	private static final AtomicInteger counter = new AtomicInteger();

	private final String[] senderIds;

	protected GCMBaseIntentService() {
		this(new String[0]);
	}

	protected GCMBaseIntentService(String... senderIds) {
		super("GCMIntentService-" + counter.incrementAndGet());
		this.senderIds = senderIds;
	}

	/** The sender ids to register for; subclasses that pass none to the constructor override it. */
	protected String[] getSenderIds(Context context) {
		if (senderIds == null || senderIds.length == 0)
			throw new IllegalStateException("sender id not set on constructor");
		return senderIds;
	}

	protected abstract void onMessage(Context context, Intent intent);

	protected abstract void onError(Context context, String errorId);

	protected abstract void onRegistered(Context context, String registrationId);

	protected abstract void onUnregistered(Context context, String registrationId);

	protected void onDeletedMessages(Context context, int total) {
		Log.i(TAG, total + " messages deleted on the server");
	}

	/** Returns whether registration should be retried later; true unless overridden. */
	protected boolean onRecoverableError(Context context, String errorId) {
		return true;
	}

	@Override
	public final void onHandleIntent(Intent intent) {
		if (intent == null)
			return;
		Context context = getApplicationContext();
		String action = intent.getAction();
		if (GCMConstants.INTENT_FROM_GCM_REGISTRATION_CALLBACK.equals(action)) {
			handleRegistration(context, intent);
		} else if (GCMConstants.INTENT_FROM_GCM_MESSAGE.equals(action)) {
			String type = intent.getStringExtra(GCMConstants.EXTRA_SPECIAL_MESSAGE);
			if (GCMConstants.VALUE_DELETED_MESSAGES.equals(type)) {
				String total = intent.getStringExtra(GCMConstants.EXTRA_TOTAL_DELETED);
				int count = 0;
				try {
					count = total == null ? 0 : Integer.parseInt(total);
				} catch (NumberFormatException e) {
					Log.e(TAG, "GCM returned invalid number of deleted messages: " + total);
				}
				onDeletedMessages(context, count);
			} else {
				onMessage(context, intent);
			}
		} else {
			Log.w(TAG, "Unknown GCM intent: " + action);
		}
	}

	private void handleRegistration(Context context, Intent intent) {
		String regId = intent.getStringExtra(GCMConstants.EXTRA_REGISTRATION_ID);
		String error = intent.getStringExtra(GCMConstants.EXTRA_ERROR);
		String unregistered = intent.getStringExtra(GCMConstants.EXTRA_UNREGISTERED);
		if (unregistered != null) {
			GCMRegistrar.clearRegistrationId(context);
			onUnregistered(context, regId);
		} else if (error != null) {
			GCMRegistrar.clearRegistrationId(context);
			if (GCMConstants.ERROR_SERVICE_NOT_AVAILABLE.equals(error))
				onRecoverableError(context, error);
			else
				onError(context, error);
		} else if (regId != null) {
			GCMRegistrar.setRegistrationId(context, regId);
			onRegistered(context, regId);
		}
	}
}
