// Stand-in for the TaurusX ads SDK (com.taurusx.tax.api), not served by the registries here: only
// the privacy setters that the app calls. Each keeps its value for the process and prints what the
// SDK was told ("TaurusX <- setter(value)").
package com.taurusx.tax.api;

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
}
