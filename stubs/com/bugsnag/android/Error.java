// Stand-in for the Bugsnag Android SDK's error (see Bugsnag.java): a throwable's class, message and frames.
package com.bugsnag.android;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Frames stay StackTraceElement objects here, whereas Bugsnag's Error returns its own Stackframe
 * objects from getStacktrace.
 */
public class Error {
    private final String errorClass;
    private final String errorMessage;
    private final List<StackTraceElement> stacktrace;

    Error(Throwable t) {
        errorClass = t.getClass().getName();
        errorMessage = t.getMessage();
        stacktrace = new ArrayList<>(Arrays.asList(t.getStackTrace()));
    }

    public String getErrorClass() { return errorClass; }

    public List<StackTraceElement> getStacktrace() { return stacktrace; }

    JSONObject toJson() throws JSONException {
        JSONArray frames = new JSONArray();
        for (StackTraceElement frame : stacktrace) frames.put(frame.toString());
        return new JSONObject().put("errorClass", errorClass).put("message", errorMessage).put("stacktrace", frames);
    }
}
