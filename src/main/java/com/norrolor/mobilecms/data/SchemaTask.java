/*
 * Fetches the field schema for one object id with a GET to the schema endpoint, sending appKey and
 * objectId. On a 200, the result keeps the raw response and also a schema list. That list is built
 * by parsing the body as a JSON array, taking the first element's Schema array, and turning it
 * into plain Java values with Jackson. The task then stores it with setSchema. If parsing fails
 * after a 200, the callback still gets that result, with a null schema, together with the error.
 */
package com.norrolor.mobilecms.data;

import android.content.Context;
import android.util.Log;

import com.norrolor.common.HttpRequest;
import com.norrolor.common.HttpRequest.HttpMethod;
import com.norrolor.common.Utils;
import com.norrolor.mobilecms.MobileCMS;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;
import org.json.JSONArray;
import org.json.JSONObject;

public class SchemaTask extends BaseTask {

    public SchemaTask(Context context) {
        super(context);
        this.context = context;
    }

    protected Void runInBackground(String... params) {

        //enabled
        success = isEnabled();

        //Initiate only when enabled
        if (success) {

            String method = "schema";
            String appKey = MobileCMS.getAppKey(context);
            final String url = com.norrolor.mobilecms.ServerConfig.backendServer() + "/api/object/" + method;
            HttpRequest request = new HttpRequest(url);
            request.addParam("appKey", appKey);
            request.addParam("objectId", params[0]);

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

                        // schema
                        JSONArray jsonSchemas = new JSONArray(message);
                        JSONObject json = jsonSchemas.getJSONObject(0);
                        JSONArray schemaJson = json.getJSONArray("Schema");
                        ObjectMapper mapper = new ObjectMapper();
                        mapper.configure(DeserializationConfig.Feature.ACCEPT_SINGLE_VALUE_AS_ARRAY, true);
                        // With an untyped List<Object> target, Jackson builds maps for JSON
                        // objects and lists for arrays. The ArrayList cast relies on its default
                        // List type.
                        ArrayList<Object> schema = (ArrayList<Object>) mapper.readValue(schemaJson.toString(),
                                new TypeReference<List<Object>>() {
                                });
                        result.setSchema(schema);
                    } else {
                        // A non-200 body is read as ErrorResponse to carry the server's message.
                        // If that fails, the error names the status code, and result stays null.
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
                    // Exceptions here include request failures and the schema parsing above. In
                    // the parsing case, result was already set before the exception.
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
