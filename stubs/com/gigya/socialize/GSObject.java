/* Stand-in for the Gigya sign-in SDK (not served by any registry): GSObject, a JSON object container
 * over org.json. Serializable (it travels in a Bundle and is written to a file), by its JSON text. */
package com.gigya.socialize;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class GSObject implements Serializable {

    private static final long serialVersionUID = 1L;

    private transient JSONObject mJson;

    public GSObject() {
        mJson = new JSONObject();
    }

    public GSObject(String json) throws JSONException {
        mJson = new JSONObject(json);
    }

    GSObject(JSONObject json) {
        mJson = json;
    }

    JSONObject json() {
        return mJson;
    }

    public void put(String key, String value) {
        set(key, value);
    }

    public void put(String key, boolean value) {
        set(key, value);
    }

    public void put(String key, GSObject value) {
        set(key, value != null ? value.mJson : null);
    }

    public void put(String key, GSArray value) {
        set(key, value != null ? value.json() : null);
    }

    private void set(String key, Object value) {
        try {
            mJson.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public String getString(String key, String defaultValue) {
        Object value = mJson.opt(key);
        return value == null || value == JSONObject.NULL ? defaultValue : value.toString();
    }

    public String getString(String key) throws GSKeyNotFoundException {
        String value = getString(key, null);
        if (value == null) {
            throw new GSKeyNotFoundException("GSObject does not contain a value for key " + key);
        }
        return value;
    }

    public int getInt(String key, int defaultValue) {
        Object value = mJson.opt(key);
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        try {
            return value instanceof String ? Integer.parseInt((String) value) : defaultValue;
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public boolean getBool(String key, boolean defaultValue) {
        Object value = mJson.opt(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        return value instanceof String && ("true".equalsIgnoreCase((String) value) || "false".equalsIgnoreCase((String) value))
               ? Boolean.parseBoolean((String) value) : defaultValue;
    }

    public GSObject getObject(String key, GSObject defaultValue) {
        Object value = mJson.opt(key);
        return value instanceof JSONObject ? new GSObject((JSONObject) value) : defaultValue;
    }

    public GSObject getObject(String key) throws GSKeyNotFoundException {
        GSObject value = getObject(key, null);
        if (value == null) {
            throw new GSKeyNotFoundException("GSObject does not contain an object for key " + key);
        }
        return value;
    }

    public GSArray getArray(String key, GSArray defaultValue) {
        Object value = mJson.opt(key);
        return value instanceof JSONArray ? new GSArray((JSONArray) value) : defaultValue;
    }

    public String[] getKeys() {
        List<String> keys = new ArrayList<String>();
        Iterator<String> it = mJson.keys();
        while (it.hasNext()) {
            keys.add(it.next());
        }
        return keys.toArray(new String[keys.size()]);
    }

    @Override
    public String toString() {
        return mJson.toString();
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        out.writeObject(mJson.toString());
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        try {
            mJson = new JSONObject((String) in.readObject());
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }
}
