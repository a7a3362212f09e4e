// Stand-in for the Bugsnag Android SDK's metadata store (see Bugsnag.java): section -> key -> value.
package com.bugsnag.android;

import java.util.LinkedHashMap;
import java.util.Map;
import org.json.JSONObject;

class Metadata {
    private final Map<String, Map<String, Object>> sections = new LinkedHashMap<>();

    synchronized void add(String section, String key, Object value) {
        Map<String, Object> values = sections.get(section);
        if (values == null) sections.put(section, values = new LinkedHashMap<>());
        if (value == null) values.remove(key); else values.put(key, value);
    }

    synchronized Metadata copy() {
        Metadata copy = new Metadata();
        for (Map.Entry<String, Map<String, Object>> e : sections.entrySet()) copy.sections.put(e.getKey(), new LinkedHashMap<>(e.getValue()));
        return copy;
    }

    /**
     * Writes values as given, while the Bugsnag SDK redacts keys such as password when it
     * serialises metadata.
     */
    synchronized JSONObject toJson() {
        JSONObject json = new JSONObject();
        for (Map.Entry<String, Map<String, Object>> e : sections.entrySet()) {
            try { json.put(e.getKey(), new JSONObject(e.getValue())); } catch (Exception ignored) {}
        }
        return json;
    }
}
