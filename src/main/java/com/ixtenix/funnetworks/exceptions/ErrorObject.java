package com.ixtenix.funnetworks.exceptions;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * One error report as it is saved and sent: when, which app build on which device, and the stack
 * trace line by line. Written to JSON from its fields.
 */
public class ErrorObject {
    public final long ts;
    public final String appId;
    public final String appVersion;
    public final String device;
    public final String os;
    public final String pid;
    public final String exception;
    public final String[] stackTrace;

    public ErrorObject(Context context, Throwable e, String[] stackTrace, String pid) {
        this.ts = System.currentTimeMillis();
        this.appId = context.getPackageName();
        String version = null;
        try {
            version = context.getPackageManager().getPackageInfo(appId, 0).versionName;
        } catch (PackageManager.NameNotFoundException ignored) {
            // the report goes out without a version
        }
        this.appVersion = version;
        this.device = Build.MANUFACTURER + " " + Build.MODEL;
        this.os = "Android " + Build.VERSION.RELEASE;
        this.pid = pid;
        this.exception = e != null ? e.getClass().getName() : null;
        this.stackTrace = stackTrace;
    }
}
