// Part of the AppLovin SDK stand-in (com.applovin.sdk): the load error codes it reports.
package com.applovin.sdk;

public final class AppLovinErrorCodes {
    public static final int NO_FILL = 204;
    public static final int SDK_DISABLED = -22;
}
