// Stand-in for the InMobi SDK's entry class (com.inmobi.sdk), not served by the registries here:
// only the privacy members that the app calls. It keeps what it is told for the process and
// prints it ("InMobi <- member(value)").
package com.inmobi.sdk;

import org.json.JSONObject;

public class InMobiSdk {
    public static final String IM_GDPR_CONSENT_AVAILABLE = "gdpr_consent_available";
    private static volatile JSONObject gdprConsent;
    private static volatile boolean ageRestricted;

    public static void updateGDPRConsent(JSONObject consent) {
        gdprConsent = consent;
        System.out.println("InMobi <- updateGDPRConsent(" + consent + ")");
    }

    public static void setIsAgeRestricted(boolean value) {
        ageRestricted = value;
        System.out.println("InMobi <- setIsAgeRestricted(" + value + ")");
    }
}
