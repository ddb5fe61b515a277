/*
 * Builds a JSON object through typed put calls and serialises it with toJson; nested builders and
 * lists of builders become nested objects and arrays, and any JSONException is printed rather than
 * thrown to callers.
 */
package com.mux.stats.sdk.a;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonBuilder {

    private JSONObject json;

    public JsonBuilder() {
        json = new JSONObject();
    }

    public String toJson() {
        return json.toString();
    }

    public String getString(String key) {
        // Returns a default value instead of throwing when the key is absent.
        return json.optString(key);
    }

    /**
     * Numbers are stored as decimal strings, so put("n", 5) serialises as {"n":"5"}.
     */
    public void put(String key, int value) {
        try {
            json.put(key, String.valueOf(value));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void put(String key, long value) {
        try {
            json.put(key, String.valueOf(value));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each element is cast to JsonBuilder and its object is appended in index order; only
     * JSONException is caught.
     */
    public void put(String key, a jsonBuilders) {
        try {
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < jsonBuilders.a(); i++) {
                jsonArray.put(((JsonBuilder) jsonBuilders.a(i)).json);
            }
            json.put(key, jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void put(String key, JsonBuilder jsonBuilder) {
        try {
            json.put(key, jsonBuilder.json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void put(String key, String value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Key order follows whatever order the JSONObject iterator yields.
     */
    public a keys() {
        Iterator<String> i = json.keys();
        a keys = new a();
        while (i.hasNext()) {
            keys.a(i.next());
        }
        return keys;
    }
}
