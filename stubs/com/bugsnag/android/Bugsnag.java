// Stand-in for the Bugsnag Android SDK (not served by the registries here): keeps metadata and
// breadcrumbs, runs the OnError callbacks and stores each report as a JSON file in
// filesDir/bugsnag-errors instead of delivering it to Bugsnag's servers.
package com.bugsnag.android;

import android.content.Context;
import java.util.Map;

public final class Bugsnag {
    private static Client client;

    private Bugsnag() {}

    /** One client per application: a later start of the same application keeps the first. */
    public static synchronized Client start(Context context, Configuration config) {
        if (client == null || client.application != context.getApplicationContext()) client = new Client(context, config);
        return client;
    }

    public static boolean isStarted() { return client != null; }

    public static Client getClient() {
        if (client == null) throw new IllegalStateException("You must call Bugsnag.start before any other Bugsnag methods");
        return client;
    }

    public static void addMetadata(String section, String key, Object value) { getClient().metadata.add(section, key, value); }

    public static void addMetadata(String section, Map<String, ?> values) {
        for (Map.Entry<String, ?> e : values.entrySet()) addMetadata(section, e.getKey(), e.getValue());
    }

    public static void leaveBreadcrumb(String message) { leaveBreadcrumb(message, null, BreadcrumbType.MANUAL); }

    public static void leaveBreadcrumb(String message, Map<String, Object> metadata, BreadcrumbType type) {
        getClient().leaveBreadcrumb(message, metadata, type);
    }

    public static void notify(Throwable throwable) { notify(throwable, null); }

    public static void notify(Throwable throwable, OnErrorCallback onError) { getClient().notify(throwable, false, onError); }
}
