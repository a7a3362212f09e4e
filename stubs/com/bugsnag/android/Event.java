// Stand-in for the Bugsnag Android SDK's event (see Bugsnag.java): one report, its errors and metadata.
package com.bugsnag.android;

import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only the exception chain, metadata and unhandled flag; Bugsnag's Event also carries
 * severity, user, app and device data.
 */
public class Event {
    private boolean unhandled;
    private final List<Error> errors = new ArrayList<>();
    private final Metadata metadata;

    Event(Throwable throwable, boolean unhandled, Metadata metadata) {
        this.unhandled = unhandled;
        this.metadata = metadata;
        for (Throwable t = throwable; t != null; t = t.getCause()) errors.add(new Error(t));
    }

    public boolean isUnhandled() { return unhandled; }

    public void setUnhandled(boolean unhandled) { this.unhandled = unhandled; }

    public List<Error> getErrors() { return errors; }

    public void addMetadata(String section, String key, Object value) { metadata.add(section, key, value); }

    JSONObject toJson() throws JSONException {
        JSONArray exceptions = new JSONArray();
        for (Error error : errors) exceptions.put(error.toJson());
        return new JSONObject().put("unhandled", unhandled).put("exceptions", exceptions).put("metaData", metadata.toJson());
    }
}
