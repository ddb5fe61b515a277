package tv.accedo.nbcu.loud.utils;

import hu.sydator.commons.appgrid.model.AppGridException;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Flattens a JSON object one level into a string map, the form the AppGrid config keeps its boot,
 * metadata, assets and dictionary in.
 */
public class ComplexMapUtils {

    /**
     * Each top-level key maps to its value as text: strings as they are, numbers and booleans as
     * their JSON text ("5", "true"), nested objects and arrays as their JSON text, which callers
     * parse again with new JSONObject / new JSONArray or Gson. A JSON null maps to null. Example:
     * {"a":"x","b":2,"c":{"d":1}} gives a=x, b=2, c={"d":1}.
     *
     * @throws AppGridException when the text is null or not a JSON object
     */
    public static Map<String, String> jsonToMap(String json) throws AppGridException {
        if (json == null) {
            throw new AppGridException("No JSON to read");
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            Map<String, String> map = new HashMap<>();
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                Object value = jsonObject.get(key);
                map.put(key, value == JSONObject.NULL ? null : value.toString());
            }
            return map;
        } catch (JSONException e) {
            throw new AppGridException("Invalid JSON object", e);
        }
    }
}
