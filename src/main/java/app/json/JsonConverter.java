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
    public static ArrayList<Object> toList(JSONArray jSONArray) {
        ArrayList<Object> arrayList = new ArrayList();
        int i = 0;
        // Catching Throwable also covers a StackOverflowError from very deep nesting; the partial
        // list is still returned.
        try {
            while (i < jSONArray.length()) {
                Object obj = jSONArray.get(i);
                if (obj instanceof JSONArray) {
                    obj = toList((JSONArray) obj);
                } else if (obj instanceof JSONObject) {
                    obj = toMap((JSONObject) obj);
                }
                arrayList.add(obj);
                i++;
            }
        } catch (Throwable th) {
            log.logInfo(ConnectivityLogs.stackTraceToString(th));
        }
        return arrayList;
    }

    /**
     * Same conversion for objects. On any failure the entries added so far are returned, in the
     * key iterator's order.
     */
    public static HashMap<String, Object> toMap(JSONObject jSONObject) {
        HashMap<String, Object> hashMap = new HashMap();
        try {
            Iterator keys = jSONObject.keys();
            while (keys.hasNext()) {
                String str = (String) keys.next();
                Object obj = jSONObject.get(str);
                if (obj instanceof JSONArray) {
                    obj = toList((JSONArray) obj);
                } else if (obj instanceof JSONObject) {
                    obj = toMap((JSONObject) obj);
                }
                hashMap.put(str, obj);
            }
        } catch (Throwable th) {
            log.logInfo(ConnectivityLogs.stackTraceToString(th));
        }
        return hashMap;
    }
}
