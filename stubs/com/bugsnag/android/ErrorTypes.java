// Stand-in for the Bugsnag Android SDK's error-type switches (see Bugsnag.java); only
// unhandledExceptions has an effect in the stand-in.
package com.bugsnag.android;

public class ErrorTypes {
    public boolean anrs = true;
    public boolean ndkCrashes = true;
    public boolean unhandledExceptions = true;
}
