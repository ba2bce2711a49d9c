/*
 * Wraps one content object identified by an object id. Values added with put collect in a map that
 * SaveTask or BatchSaveTask sends. The query, save and schema tasks hand back a new instance that
 * holds the raw response string set through setResult. Callers can read that JSON directly, pull
 * EntryId from it, or bind it to their own types with Jackson through getObject. getDate parses
 * ISO-8601 date strings.
 */
package com.norrolor.mobilecms.data;

import android.content.Context;

import com.norrolor.common.BooleanDeserializer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.codehaus.jackson.Version;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.module.SimpleModule;
import org.codehaus.jackson.type.TypeReference;
import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;
import org.json.JSONObject;

public class AgmoObject {

    private String rawObject;
    /**
     * Field values sent by the save tasks. A later put with the same key overwrites the earlier
     * value.
     */
    private HashMap<String, Object> data = new HashMap<String, Object>();
    private String objectId;
    private ArrayList<Object> schema;

    public AgmoObject(String objectId) {
        this.objectId = objectId;
    }

    /**
     * Parses rawObject as a JSON object and reads its EntryId string. Returns null when no
     * response is set. Also returns null when the text is not a JSON object or the key is missing,
     * because the exception is only printed.
     */
    public String getEntryId() {
        if (rawObject == null)
            return null;

        JSONObject result = null;
        String entryId = null;

        try {
            result = new JSONObject(rawObject);
            entryId = result.getString("EntryId");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return entryId;
    }

    /**
     * Builds a new mapper on each call. It registers one deserializer for both Boolean and
     * boolean, and enables ACCEPT_SINGLE_VALUE_AS_ARRAY so a lone JSON value can bind to a list or
     * array field. Parse and mapping failures reach the caller as IOException.
     */
    public <T> T getObject(Class<T> valueType) throws IOException {
        BooleanDeserializer deserializer = new BooleanDeserializer();
        SimpleModule module = new SimpleModule(
                "CustomDeserializerModule",
                new Version(1, 0, 0, null));
        module.addDeserializer(Boolean.class, deserializer);
        module.addDeserializer(boolean.class, deserializer);
        ObjectMapper mapper = new ObjectMapper();
        mapper.registerModule(module);
        mapper.configure(DeserializationConfig.Feature.ACCEPT_SINGLE_VALUE_AS_ARRAY, true);
        return mapper.readValue(rawObject, valueType);
    }

    /**
     * Same mapper setup as the Class overload. A TypeReference keeps generic types, for example
     * new TypeReference<List<Foo>>(){} for a response that is an array.
     */
    public <T> T getObject(TypeReference<T> valueTypeRef) throws IOException {
    	BooleanDeserializer deserializer = new BooleanDeserializer();
        SimpleModule module = new SimpleModule(
                "CustomDeserializerModule",
                new Version(1, 0, 0, null));
        module.addDeserializer(Boolean.class, deserializer);
        module.addDeserializer(boolean.class, deserializer);
        ObjectMapper mapper = new ObjectMapper();
        mapper.registerModule(module);
        mapper.configure(DeserializationConfig.Feature.ACCEPT_SINGLE_VALUE_AS_ARRAY, true);
        return mapper.readValue(rawObject, valueTypeRef);
    }

    protected String getObjectId() {
        return objectId;
    }

    public String getRawObject() {
        return rawObject;
    }

    public ArrayList<Object> getSchema() {
        return schema;
    }

    /**
     * The callback receives a new AgmoObject carrying the schema, and this instance's schema field
     * stays unchanged.
     */
    public void getShemaInBackground(Context context, Callback callback) {
        SchemaTask task = new SchemaTask(context);
        task.setCallback(callback);
        task.execute(objectId);
    }

    public void put(String key, Object object) {
        data.put(key, object);
    }

    public void saveInBackground(Context context) {
        saveInBackground(context, null);
    }

    /**
     * A stored access token goes into the URL query, while the put values are handed to the
     * request separately. A null callback is fine because deliverResult skips it.
     */
    public void saveInBackground(Context context, Callback callback) {

        HashMap<String, Object> params = null;
        if (AccessTokenHelper.hasAccessToken(context)) {
            params = new HashMap<String, Object>();
            params.put("accessToken", AccessTokenHelper.getAccessToken(context));
        }

        SaveTask task = new SaveTask(context, data, params);
        task.setCallback(callback);
        task.execute(objectId);
    }

    public static void saveAllInBackground(Context context, List<AgmoObject> objects, Callback callback) {

        HashMap<String, Object> params = null;
        if (AccessTokenHelper.hasAccessToken(context)) {
            params = new HashMap<String, Object>();
            params.put("accessToken", AccessTokenHelper.getAccessToken(context));
        }

        BatchSaveTask task = new BatchSaveTask(context, objects, params);
        task.setCallback(callback);
        // The batch request carries a single objectId, taken from the first object, and an empty
        // list sends an empty id. All objects are posted under that one id.
        task.execute(objects.size() > 0 ? objects.get(0).getObjectId() : "");
    }

    public void setResult(String rawObject) {
        this.rawObject = rawObject;
    }

    protected void setSchema(ArrayList<Object> schema) {
        this.schema = schema;
    }

    protected HashMap<String, Object> getData() {
        return this.data;
    }

    /**
     * Removes every space, then tries ISO format with milliseconds, e.g.
     * "2012-01-01T00:00:00.000Z". If that fails, it tries the form without milliseconds, e.g.
     * "2012-01-01T00:00:00Z". Returns null for null input or when both parses fail.
     */
    public static Date getDate(String dateString) {

        DateTime dateTime = null;
        if (dateString != null) {
            // e.g. 2012-01-01T00:00:00.000Z
            String dateStr = dateString.replace(" ", "");
            // parse with timezone
            DateTimeFormatter formatter = ISODateTimeFormat.dateTime();
            try {
                dateTime = formatter.parseDateTime(dateStr);
            } catch (Exception ex) {
                formatter = ISODateTimeFormat.dateTimeNoMillis();
                try {
                    dateTime = formatter.parseDateTime(dateStr);
                } catch (Exception ex2) {
                }
            }
        }
        return dateTime != null ? dateTime.toDate() : null;
    }
}
