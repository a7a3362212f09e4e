// Stand-in for the Bugsnag Android SDK's configuration (see Bugsnag.java). The app calls its
// scrambled members: a (the internal settings), c(int) and d(long).
package com.bugsnag.android;

import android.content.Context;
import java.util.ArrayList;
import java.util.List;

public class Configuration {
    public final ErrorTypes enabledErrorTypes = new ErrorTypes();
    public ThreadSendPolicy sendThreads = ThreadSendPolicy.ALWAYS;
    public final Internal a = new Internal();
    final List<OnErrorCallback> onErrorCallbacks = new ArrayList<>();
    int c;
    long d;

    public static Configuration load(Context context) { return new Configuration(); }

    public void addOnError(OnErrorCallback callback) { onErrorCallbacks.add(callback); }

    public void c(int value) { c = value; }

    public void d(long value) { d = value; }

    /** Internal settings: x is the breadcrumb limit, n tells that the last start failed. */
    public static class Internal {
        public int x = 100;
        public boolean n;
    }
}
