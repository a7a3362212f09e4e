// Stand-in for the Bugsnag Android SDK's callback (see Bugsnag.java): false drops the event.
package com.bugsnag.android;

public interface OnErrorCallback {
    boolean onError(Event event);
}
