/*
 * Collects request parameters for reading entries of one object id. getDataInBackground fills in
 * defaults and passes this same map to a QueryTask, which adds every pair to the request. Each
 * setter overwrites its keys, so the last sort or filter call wins and only one filter is held at
 * a time.
 */
package com.norrolor.mobilecms.data;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

public class AgmoQuery {

    private String objectId;
    private HashMap<String, Object> params = new HashMap<String, Object>();

    public AgmoQuery(String objectId) {
        this.objectId = objectId;
    }

    private void addAccessToken(Context context) {
        params.put("accesstoken", AccessTokenHelper.getAccessToken(context));
    }

    public void get(String entryId) {
        params.put("entryId", entryId);
    }

    /**
     * Joins the ids with dots, so ["a","b","c"] gives "a.b.c". An empty list sets entryId to an
     * empty string.
     */
    public void get(ArrayList<String> entryIds) {

        String entryId = "";
        for (String id : entryIds) {
            entryId = entryId.equals("") ? entryId + id : entryId + "." + id;
        }
        params.put("entryId", entryId);
    }

    /**
     * Sets a descending create-date sort only when neither sort key is present. Adds the stored
     * token under "accesstoken" unless that key is already there. These defaults are written into
     * params, so they stay for later calls on this query.
     */
    public void getDataInBackground(Context context, Callback callback) {

        //Default: Descending OrderBy CreateDate
        if (!params.containsKey("sortId") && !params.containsKey("sortType")) {
            orderByDescendingCreateDate();
        }

        //Set the Access Token automatically
        if (!params.containsKey("accesstoken")) {
            if (AccessTokenHelper.hasAccessToken(context))
                addAccessToken(context);
        }

        QueryTask task = new QueryTask(context, params);
        task.setCallback(callback);
        task.execute(objectId);
    }

    public void include(String value) {
        params.put("include", value);
    }

    public void orderByAscending(String id) {
        params.put("sortId", id);
        params.put("sortType", "Asc");
    }

    public void orderByAscendingCreateDate() {
        params.put("sortId", "-1");
        params.put("sortType", "Asc");
    }

    public void orderByAscendingLastUpdateDate() {
        params.put("sortId", "-2");
        params.put("sortType", "Asc");
    }

    public void orderByDescending(String id) {
        params.put("sortId", id);
        params.put("sortType", "Desc");
    }

    public void orderByDescendingCreateDate() {
        params.put("sortId", "-1");
        params.put("sortType", "Desc");
    }

    public void orderByDescendingLastUpdateDate() {
        params.put("sortId", "-2");
        params.put("sortType", "Desc");
    }

    public void putValues(String key, String value) {
        params.put(key, value);
    }

    public void setLimit(int value) {
        // The int is stored boxed, and QueryTask passes it to addParam as is.
        params.put("take", value);
    }

    public void setSkip(int value) {
        params.put("skip", value);
    }

    public void whereEqualTo(String id, Object value) {
        params.put("filterId", id);
        params.put("filterType", "Equals");
        params.put("filterValue", value);
    }
}
