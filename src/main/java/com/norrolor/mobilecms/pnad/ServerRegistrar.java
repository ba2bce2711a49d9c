/*
 * Tells the push backend about this device. registerDevice builds a map of device type, GCM
 * registration id and device id, and postJson sends it as a JSON body to the device endpoint for
 * the app key. A failed post is retried with exponential backoff plus random jitter. On success
 * the GCM library records that the device is registered on the server, which PushRegistry checks
 * before posting again.
 */
package com.norrolor.mobilecms.pnad;

import android.content.Context;
import android.util.Log;

import com.norrolor.mobilecms.MobileCMS;
import com.google.android.gcm.GCMRegistrar;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public final class ServerRegistrar {

    private static final String TAG = "MobileCMS";

    /**
     * Register this account/device pair within the server.
     *
     */
    public static boolean registerDevice(Context context,
    		final String regId) {
    	
		if (MobileCMS.isDebugMode()) Log.i(TAG, "registering device (regId = " + regId + ")");
		
		String serverUrl = com.norrolor.mobilecms.ServerConfig.pushServer() + "/api/device" + "?appkey=" + MobileCMS.getAppKey(context);
		
        final Map<String, Object> params = new HashMap<String, Object>();
        params.put("DeviceType", 2);
        params.put("RegistrationId", regId);
        params.put("DeviceId", DeviceId.getDeviceId(context));
        
        // Jitter between 0 and 999 ms is added once, before any doubling. With 500 ms of jitter
        // the waits after attempts one to four are 2500, 5000, 10000 and 20000 ms, 37.5 s in all.
        long backoff = BACKOFF_MILLI_SECONDS + random.nextInt(1000);
        for (int i = 1; i <= MAX_ATTEMPTS; i++) {
        	if (MobileCMS.isDebugMode()) Log.d(TAG, "Attempt #" + i + " to register");
            try {
                postJson(serverUrl, params);
                // Reached only when postJson returns normally, which requires an HTTP 200
                // response.
                GCMRegistrar.setRegisteredOnServer(context, true);
                Log.i("PushSDK", "[PushSDK] Push server registration success! Device Token => " + regId);
                
                return true;
            } catch (Exception e) {
            	if (MobileCMS.isDebugMode()) Log.e(TAG, "Failed to register on attempt " + i, e);
            	e.printStackTrace();
                // There is no sleep after the last attempt; the loop ends and the method returns
                // false.
                if (i == MAX_ATTEMPTS) {
                    break;
                }
                try {
                    if (MobileCMS.isDebugMode()) Log.d(TAG, "Sleeping for " + backoff + " ms before retry");
                    Thread.sleep(backoff);
                } catch (InterruptedException e1) {
                	if (MobileCMS.isDebugMode()) Log.d(TAG, "Thread interrupted: abort remaining retries!");
                    // Restores the interrupt flag so the caller can still see the interruption
                    // after the remaining retries are dropped.
                    Thread.currentThread().interrupt();
                    return false;
                }
                // increase backoff exponentially
                backoff *= 2;
            }
        }
        
        return false;
        
	}

  /**
   * Issue a POST request to the server.
   *
   * @param endpoint POST address.
   * @param params request parameters.
   *
   * @throws IOException propagated from POST.
   */
  private static void postJson(String endpoint, Map<String, Object> params)
      throws IOException, JSONException {
    URL url;
    try {
      url = new URL(endpoint);
    } catch (MalformedURLException e) {
      // This unchecked exception is caught by registerDevice's retry loop like any other failure,
      // so a malformed URL uses up all five attempts.
      throw new IllegalArgumentException("invalid url: " + endpoint);
    }
    
    Iterator<Map.Entry<String, Object>> entries = params.entrySet().iterator();
    JSONObject paramJson = new JSONObject();
    while (entries.hasNext()) {
    	Map.Entry<String, Object> entry = entries.next();
    	paramJson.put(entry.getKey(), entry.getValue());
    }
    String body = paramJson.toString();
    
    if (MobileCMS.isDebugMode()) Log.v(TAG, "Posting '" + body + "' to " + url);
    // Fixed-length streaming mode needs the byte count, not the character count, so the length is
    // taken from the encoded array.
    byte[] bytes = body.getBytes();
    HttpURLConnection conn = null;
    try {
      conn = (HttpURLConnection) url.openConnection();
      conn.setDoOutput(true);
      conn.setUseCaches(false);
      conn.setFixedLengthStreamingMode(bytes.length);
      conn.setRequestMethod("POST");
      conn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
      // post the request
      OutputStream out = conn.getOutputStream();
      out.write(bytes);
      out.close();
      // handle the response
      int status = conn.getResponseCode();
      // Any status other than 200, including other 2xx codes, becomes an IOException, which
      // registerDevice counts as a failed attempt.
      if (status != 200) {
        throw new IOException("Post failed with error code " + status);
      }
    } finally {
      // Runs even when writing the body or reading the status throws, so the connection is
      // released before the exception reaches the retry loop.
      if (conn != null) {
        conn.disconnect();
      }
    }
  }

  // Random instance used to generate jitter for exponential backoff
  private static final Random random = new Random();
  // Backoff attempts allowed
  private static final int MAX_ATTEMPTS = 5;
  // Backoff initial interval
  private static final int BACKOFF_MILLI_SECONDS = 2000;
}
