/*
 * Reads entries for one object id with a GET to the data endpoint and returns the raw response
 * through BaseTask's callback path. The request carries appKey, objectId and every pair from the
 * query's map. A 200 body becomes the result, and anything else becomes an error.
 */
package com.norrolor.mobilecms.data;

import android.content.Context;
import android.util.Log;

import com.norrolor.common.HttpRequest;
import com.norrolor.common.HttpRequest.HttpMethod;
import com.norrolor.common.Utils;
import com.norrolor.mobilecms.MobileCMS;

import java.util.HashMap;

import org.codehaus.jackson.map.ObjectMapper;

public class QueryTask extends BaseTask {

    /**
     * The same map instance the AgmoQuery passed in.
     */
    HashMap<String, Object> params;

    public QueryTask(Context context, HashMap<String, Object> params) {
        super(context);
        this.context = context;
        this.params = params;
    }

    /**
     * params[0] is the object id. Optional params[1] and params[2] are added as take and skip
     * after the map's pairs. AgmoQuery passes only the object id, so its take and skip come from
     * the map.
     */
    protected Void runInBackground(String... params) {

        //enabled
        success = isEnabled();

        //Initiate only when enabled
        if (success) {

            String method = "data";
            String appKey = MobileCMS.getAppKey(context);
            final String url = com.norrolor.mobilecms.ServerConfig.backendServer() + "/api/object/" + method;
            HttpRequest request = new HttpRequest(url);
            request.addParam("appKey", appKey);
            request.addParam("objectId", params[0]);

            for (String key : this.params.keySet()) {
                request.addParam(key, this.params.get(key));
            }

            if (params.length > 1) {
                request.addParam("take", params[1]);
            }

            if (params.length > 2) {
                request.addParam("skip", params[2]);
            }

            // When Utils.checkWifi returns false, no request is sent and the error reads "No
            // internet connection".
            if (Utils.checkWifi(context)) {

                try {
                    int statusCode = 0;
                    String message = "";

                    request.execute(HttpMethod.GET);
                    if (MobileCMS.isDebugMode()) {
                        Log.d("MobileCMS", request.getUrl());
                    }
                    statusCode = request.getResponseCode();
                    if (statusCode == 200) {
                        message = request.getResponseBody();

                        result = new AgmoObject(params[0]);
                        result.setResult(message);
                    } else {
                        success = false;
                        String errMessage = request.getResponseBody();
                        try {
                            ErrorResponse errRes = new ObjectMapper().readValue(errMessage, ErrorResponse.class);
                            error = new ApiException(errRes.message, errRes);
                        } catch (Exception ex) {
                            error = new Exception("Status Reponse Code " + request.getResponseCode());
                        }
                    }
                } catch (Exception ex) {
                    // Any exception during the request becomes the error, and result stays null.
                    success = false;
                    error = ex;
                }
            } else {
                success = false;
                error = new Exception("No internet connection");
            }
        }
        return null;
    }

    public boolean isEnabled() {
        return true;
    }
}
