// Part of the AppLovin SDK stand-in (com.applovin.sdk): the privacy flags that the app sets.
package com.applovin.sdk;

public final class AppLovinPrivacySettings {
    private static Boolean doNotSell, hasUserConsent;

    public static void setDoNotSell(boolean value) {
        doNotSell = value;
    }

    public static void setHasUserConsent(boolean value) {
        hasUserConsent = value;
    }
}
