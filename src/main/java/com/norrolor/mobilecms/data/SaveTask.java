/*
 * Sends one object's field values with a POST to the data endpoint and reports back through a
 * callback. appKey, objectId and the extra parameters go into the URL query, and each body entry
 * is added with request.addParam. A 200 body becomes a new AgmoObject result. Any other status,
 * exception or missing connection sets error. onPostExecute passes result and error to the
 * callback on the main thread.
 */
package com.norrolor.mobilecms.data;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.norrolor.common.HttpRequest;
import com.norrolor.common.HttpRequest.HttpMethod;
import com.norrolor.common.Utils;
import com.norrolor.mobilecms.MobileCMS;

import java.util.HashMap;

import org.codehaus.jackson.map.ObjectMapper;

public class SaveTask extends AsyncTask<String, Void, Void> {

    private HashMap<String, Object> params;
    private HashMap<String, Object> body;
    protected Exception error = null;
    protected AgmoObject result;
    private boolean executing = false;
    private Context context;
    private Callback callback;

    public SaveTask(Context context, HashMap<String, Object> body, HashMap<String, Object> params) {
        this.context = context;
        this.body = body;
        this.params = params;
    }

    /**
     * The varargs come from execute, with params[0] as the object id. this.params holds the
     * optional extra query parameters, such as the access token, and may be null.
     */
    protected Void runInBackground(String... params) {

        executing = isEnabled();

        //Initiate only when enabled
        if (executing) {

            String method = "data";
            String appKey = MobileCMS.getAppKey(context);
            String url = com.norrolor.mobilecms.ServerConfig.backendServer() + "/api/object/" + method;
            url += "?appKey=" + appKey;
            url += "&objectId=" + params[0];

            if (this.params != null) {
                for (String key : this.params.keySet()) {
                    // Each extra key and value is converted with String.valueOf and URI-encoded,
                    // so "a b" becomes "a%20b".
                    url += "&" + Uri.encode(key) + "=" + Uri.encode(String.valueOf(this.params.get(key)));
                }
            }

            HttpRequest request = new HttpRequest(url);

            // data
            for (String key : this.body.keySet()) {
                request.addParam(key, this.body.get(key));
            }

            // When Utils.checkWifi returns false, nothing is sent and the callback gets a "No
            // internet connection" error.
            if (Utils.checkWifi(context)) {

                try {
                    int statusCode = 0;
                    String message = "";

                    request.execute(HttpMethod.POST);
                    if (MobileCMS.isDebugMode()) {
                        Log.d("MobileCMS", request.getUrl());
                    }
                    statusCode = request.getResponseCode();
                    if (statusCode == 200) {
                        message = request.getResponseBody();

                        result = new AgmoObject(params[0]);
                        result.setResult(message);
                    } else {
                        executing = false;
                        String errMessage = request.getResponseBody();
                        try {
                            ErrorResponse errRes = new ObjectMapper().readValue(errMessage, ErrorResponse.class);
                            error = new ApiException(errRes.message, errRes);
                        } catch (Exception ex) {
                            error = new Exception("Status Reponse Code " + request.getResponseCode());
                        }
                    }
                } catch (Exception ex) {
                    executing = false;
                    error = ex;
                }
            } else {
                executing = false;
                error = new Exception("No internet connection");
            }
        }

        return null;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    protected void deliverResult(Void param) {
        if (callback != null) {
            callback.done(result, error);
        }
    }

    public boolean isEnabled() {
        return true;
    }

    @Override
    protected Void doInBackground(String... params) {
        return runInBackground(params);
    }

    @Override
    protected void onPostExecute(Void param) {
        deliverResult(param);
    }
}
