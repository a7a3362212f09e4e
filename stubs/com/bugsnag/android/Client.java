// Stand-in for the Bugsnag Android SDK's client (see Bugsnag.java): builds events, runs the
// callbacks and stores the kept ones as JSON files; catches uncaught exceptions when enabled.
package com.bugsnag.android;

import android.content.Context;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Each stored report carries only its exceptions, metadata and breadcrumbs, whereas Bugsnag's own
 * events also hold app, device, thread and user data.
 */
public class Client {
    final Metadata metadata = new Metadata();
    private final List<JSONObject> breadcrumbs = new ArrayList<>();
    private final Configuration config;
    private final File reportDir;
    final Context application;
    private static boolean catching;

    Client(Context context, Configuration config) {
        this.config = config;
        this.reportDir = new File(context.getFilesDir(), "bugsnag-errors");
        this.application = context.getApplicationContext();
        // The handler is set once and reports through the current client.
        if (config.enabledErrorTypes.unhandledExceptions && !catching) {
            catching = true;
            final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
                Bugsnag.getClient().notify(e, true, null);
                if (previous != null) previous.uncaughtException(thread, e);
            });
        }
    }

    synchronized void leaveBreadcrumb(String message, Map<String, Object> meta, BreadcrumbType type) {
        JSONObject crumb = new JSONObject();
        try {
            crumb.put("name", message).put("type", type.name().toLowerCase()).put("timestamp", System.currentTimeMillis());
            if (meta != null) crumb.put("metaData", new JSONObject(meta));
        } catch (Exception ignored) {}
        breadcrumbs.add(crumb);
        if (breadcrumbs.size() > config.a.x) breadcrumbs.remove(0);
    }

    synchronized void notify(Throwable throwable, boolean unhandled, OnErrorCallback onError) {
        Event event = new Event(throwable, unhandled, metadata.copy());
        for (OnErrorCallback callback : config.onErrorCallbacks) {
            if (!callback.onError(event)) return;
        }
        if (onError != null && !onError.onError(event)) return;
        try {
            JSONObject report = event.toJson().put("breadcrumbs", new JSONArray(breadcrumbs));
            reportDir.mkdirs();
            try (FileWriter writer = new FileWriter(new File(reportDir, System.nanoTime() + ".json"))) {
                writer.write(report.toString());
            }
        } catch (Exception e) {
            // The report is lost after this message, unlike Bugsnag, which keeps undelivered
            // reports to send them later.
            System.err.println("Bugsnag stand-in: report not stored: " + e);
        }
    }
}
