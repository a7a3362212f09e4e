// Stand-in for the TaurusX ads SDK (com.taurusx.tax.api), not served by the registries here: the
// privacy setters that the app calls, and the start. Each setter keeps its value for the process and
// prints what the SDK was told ("TaurusX <- setter(value)"); init starts the SDK at once for any
// non-empty app id.
package com.taurusx.tax.api;

import android.content.Context;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TaurusXAds {
    private static final Map<String, Integer> privacy = new ConcurrentHashMap<>();

    private static void set(String setter, int value) {
        privacy.put(setter, value);
        System.out.println("TaurusX <- " + setter + "(" + value + ")");
    }

    public static void setGDPRDataCollection(int value) {
        set("setGDPRDataCollection", value);
    }

    public static void setCCPADoNotSell(int value) {
        set("setCCPADoNotSell", value);
    }

    public static void setLGPDConsent(int value) {
        set("setLGPDConsent", value);
    }

    public static void setCOPPAIsAgeRestrictedUser(int value) {
        set("setCOPPAIsAgeRestrictedUser", value);
    }

    private static boolean initialized;

    public static void setChannel(String channel) {
        System.out.println("TaurusX <- setChannel(" + channel + ")");
    }

    public static void init(Context context, String appId) {
        initialized = appId != null && !appId.isEmpty();
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
