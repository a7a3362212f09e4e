// Part of the AppLovin SDK stand-in (com.applovin.sdk): the privacy flags that the app sets.
package com.applovin.sdk;

import android.content.Context;

public final class AppLovinPrivacySettings {
    private static Boolean doNotSell, hasUserConsent, isAgeRestrictedUser;

    public static void setDoNotSell(boolean value) {
        doNotSell = value;
    }

    public static void setHasUserConsent(boolean value) {
        hasUserConsent = value;
    }

    public static void setHasUserConsent(boolean value, Context context) {
        hasUserConsent = value;
    }

    public static void setIsAgeRestrictedUser(boolean value, Context context) {
        isAgeRestrictedUser = value;
    }
}
