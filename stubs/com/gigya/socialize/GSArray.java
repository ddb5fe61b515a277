/* Stand-in for the Gigya sign-in SDK (not served by any registry): GSArray, a JSON array container
 * over org.json whose elements are read as GSObjects. */
package com.gigya.socialize;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class GSArray implements Serializable {

    private static final long serialVersionUID = 1L;

    private transient JSONArray mJson;

    public GSArray() {
        mJson = new JSONArray();
    }

    GSArray(JSONArray json) {
        mJson = json;
    }

    JSONArray json() {
        return mJson;
    }

    public int length() {
        return mJson.length();
    }

    public GSObject getObject(int index) {
        Object value = mJson.opt(index);
        return value instanceof JSONObject ? new GSObject((JSONObject) value) : null;
    }

    public void add(GSObject value) {
        mJson.put(value != null ? value.json() : null);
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
            mJson = new JSONArray((String) in.readObject());
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }
}
