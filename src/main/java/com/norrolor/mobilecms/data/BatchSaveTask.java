/*
 * Posts the field maps of several AgmoObjects in one request to the dataBatch endpoint. On the
 * worker thread it builds the URL from the server base, app key, object id and extra parameters.
 * It turns each object's data into a JSON array body and sends a POST. A 200 body becomes the
 * result, and any other outcome records an error. onPostExecute passes both to the callback on the
 * main thread.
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
import java.util.List;

import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONArray;
import org.json.JSONObject;

public class BatchSaveTask extends AsyncTask<String, Void, Void> {

    private HashMap<String, Object> params;
    protected Exception error = null;
    protected AgmoObject result;
    private boolean executing = false;
    private Context context;
    private List<AgmoObject> objects;
    private Callback callback;

    public BatchSaveTask(Context context, List<AgmoObject> objects, HashMap<String, Object> params) {
        this.context = context;
        this.objects = objects;
        this.params = params;
    }

    /**
     * The varargs come from execute, with params[0] as the object id. this.params holds extra
     * query parameters such as the access token, or is null.
     */
    protected Void runInBackground(String... params) {

        executing = isEnabled();

        //Initiate only when enabled
        if (executing) {

            String method = "dataBatch";
            String appKey = MobileCMS.getAppKey(context);
            String url = com.norrolor.mobilecms.ServerConfig.backendServer() + "/api/object/" + method;
            url += "?appKey=" + appKey;
            url += "&objectId=" + params[0];

            if (this.params != null) {
                // Each extra key and value is converted with String.valueOf and URI-encoded, so "a
                // b" becomes "a%20b".
                for (String key : this.params.keySet()) {
                    url += "&" + Uri.encode(key) + "=" + Uri.encode(String.valueOf(this.params.get(key)));
                }
            }

            HttpRequest request = new HttpRequest(url);

            // data
            JSONArray jsonObjects = null;
            // Each object becomes one JSON object of its put values, in list order. A failure here
            // stops before any request is sent, with error set and no result.
            try {
                jsonObjects = new JSONArray();
                for (AgmoObject obj: objects) {
                    JSONObject json = new JSONObject();
                    HashMap<String, Object> data = obj.getData();
                    for (String key : data.keySet()) {
                        json.put(key, data.get(key));
                    }
                    jsonObjects.put(json);
                }
                request.setBody(jsonObjects);
            } catch (Exception ex) {
                executing = false;
                error = ex;
                ex.printStackTrace();
                return null;
            }

            // When Utils.checkWifi returns false, no request is sent and the callback gets a "No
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
