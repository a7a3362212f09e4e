// Stand-in for the Bugsnag Android SDK's thread policy (see Bugsnag.java); the stand-in sends no threads.
package com.bugsnag.android;

public enum ThreadSendPolicy { ALWAYS, UNHANDLED_ONLY, NEVER }
