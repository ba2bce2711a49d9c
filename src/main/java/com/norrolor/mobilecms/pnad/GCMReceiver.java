/*
 * Handles callbacks from the GCM client library. It supplies the sender id that PushRegistry
 * cached or saved, and on a successful registration hands the new registration id to
 * ServerRegistrar so the backend learns about the device. The other callbacks only log, and only
 * in debug mode.
 */
package com.norrolor.mobilecms.pnad;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.norrolor.mobilecms.MobileCMS;
import com.google.android.gcm.GCMBaseIntentService;

public class GCMReceiver extends GCMBaseIntentService {
    private static final String TAG = "GCMIntentService";

    @Override
    protected String[] getSenderIds(Context context) {
        // Starts empty so that a failed lookup still returns a one-element array holding "" rather
        // than letting the exception escape into the library.
        String senderId = "";
        try {
        	senderId = PushRegistry.getInstance().getSenderId2(context);
        } catch (Exception e){
            if (MobileCMS.isDebugMode()) {
	    		Log.e(TAG, "Error Occurs while getting Sender Ids");
	    		e.printStackTrace();
	    	}
        }
        return new String[] {senderId};
      }
    
    @Override
    protected final void onDeletedMessages(Context context, int total) {
    	if (MobileCMS.isDebugMode()) {
    		Log.i(TAG, "Received deleted messages notification");
    	}
    }
    
    @Override
    protected final void onRegistered(Context context, String regId) {
    	if (MobileCMS.isDebugMode()) {
    		Log.i(TAG, "Device registered: regId = " + regId);
    	}
        // This callback runs on the intent service's worker thread, so the blocking post-and-retry
        // loop in registerDevice can run here directly.
        ServerRegistrar.registerDevice(context, regId);
    }
    
    @Override
    protected final void onUnregistered(Context context, String regId) {
    }
    
    @Override
    protected final boolean onRecoverableError(Context context, String errorId) {
    	if (MobileCMS.isDebugMode()) {
    		Log.i(TAG, "Received recoverable error: " + errorId);
    	}
    	// Leaves the decision on whether to retry to the base class.
    	return super.onRecoverableError(context, errorId);
    }
    
    @Override
    public final void onError(Context context, String errorId) {
    	if (MobileCMS.isDebugMode()) {
    		Log.i(TAG, "Received error: " + errorId);
    	}
    }

    /**
     * Method called on receiving a push notification
     */
    @Override
    protected void onMessage(Context context, Intent intent) {
    	if (MobileCMS.isDebugMode()) {
    		Log.i(TAG, "Received message");
    	}
    }
    
}
