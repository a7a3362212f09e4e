/*
 * Recursively converts org.json arrays and objects into ArrayList and HashMap trees. Nested
 * JSONArray and JSONObject values become lists and maps, and other values are kept exactly as get
 * returned them. toList and toMap call each other to handle nesting, and neither throws: an error
 * is logged through the shared handler and the partial result is returned.
 */
package app.json;

import connectivity.ConnectivityLogs;

import app.insets.EbmlElementHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class JsonConverter {
    public static final EbmlElementHandler log = new EbmlElementHandler(JsonConverter.class.getSimpleName(), 21);

    // Stops at the first element that cannot be read and returns what was converted so far.
    public static ArrayList<Object> toList(JSONArray array) {
        ArrayList<Object> list = new ArrayList();
        int i = 0;
        try {
            while (i < array.length()) {
                Object value = array.get(i);
                if (value instanceof JSONArray) {
                    value = toList((JSONArray) value);
                } else if (value instanceof JSONObject) {
                    value = toMap((JSONObject) value);
                }
                list.add(value);
                // i advances only after a successful add, so after a failure the list holds
                // exactly elements 0 to i-1.
                i++;
            }
        } catch (Throwable e) {
            log.logInfo(ConnectivityLogs.stackTraceToString(e));
        }
        return list;
    }

    /**
     * The source key order is not kept because the result is a HashMap; after a failure, the keys
     * converted before it remain in the map.
     */
    public static HashMap<String, Object> toMap(JSONObject object) {
        HashMap<String, Object> map = new HashMap();
        try {
            Iterator keys = object.keys();
            while (keys.hasNext()) {
                String key = (String) keys.next();
                Object value = object.get(key);
                if (value instanceof JSONArray) {
                    value = toList((JSONArray) value);
                } else if (value instanceof JSONObject) {
                    value = toMap((JSONObject) value);
                }
                map.put(key, value);
            }
        } catch (Throwable e) {
            log.logInfo(ConnectivityLogs.stackTraceToString(e));
        }
        return map;
    }
}
