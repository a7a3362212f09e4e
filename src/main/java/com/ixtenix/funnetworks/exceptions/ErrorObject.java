package com.ixtenix.funnetworks.exceptions;

import android.content.Context;
import android.os.Build;

import com.ixtenix.felis.core.FelisCore;
import com.ixtenix.funnetworks.util.NonObfuscatable;

/**
 * One crash report as it is stored (exception.errorObject, JSON) until the crash sender has
 * delivered it: the app, the device, the player and the stack trace lines.
 */
public class ErrorObject implements NonObfuscatable {
    public long ts;
    String appId;
    String appVersion;
    String uid;
    String pid;
    String device;
    String osVersion;
    String exception;
    String[] stackTrace;

    ErrorObject() {
    }

    public ErrorObject(Context context, Throwable e, String[] stackTrace, String pid) {
        this.ts = System.currentTimeMillis();
        this.appId = context.getPackageName();
        this.appVersion = FelisCore.appDeviceContext.getAppVersion();
        this.uid = FelisCore.appDeviceContext.getUid();
        this.pid = pid;
        this.device = Build.MANUFACTURER + " " + Build.MODEL;
        this.osVersion = Build.VERSION.RELEASE;
        this.exception = e != null ? e.getClass().getName() : null;
        this.stackTrace = stackTrace;
    }
}
