// Stand-in for the InMobi SDK's entry point (com.inmobi.sdk), which no registry serves: it
// initialises at once for any account id but an empty one and keeps the consent and age flags that the app sets,
// printing each ("InMobi <- member(value)").
package com.inmobi.sdk;

import android.content.Context;

import org.json.JSONObject;

import java.util.Map;
import java.util.UUID;

public final class InMobiSdk {
    public static final String IM_GDPR_CONSENT_AVAILABLE = "gdpr_consent_available";
    private static final String TOKEN = UUID.randomUUID().toString();
    private static String accountId;
    private static boolean ageRestricted;
    private static JSONObject gdprConsent;

    public static void init(Context context, String accountId, JSONObject consent, SdkInitializationListener listener) {
        if (accountId == null || accountId.isEmpty()) {
            listener.onInitializationComplete(new Error("Account id is missing"));
            return;
        }
        InMobiSdk.accountId = accountId;
        listener.onInitializationComplete(null);
    }

    /** The bidder token that a header-bidding request sends for this SDK, one per process. */
    public static String getToken(Map<String, String> extras, String keywords) {
        return TOKEN;
    }

    public static boolean isSDKInitialized() {
        return accountId != null;
    }

    public static void updateGDPRConsent(JSONObject consent) {
        gdprConsent = consent;
        System.out.println("InMobi <- updateGDPRConsent(" + consent + ")");
    }

    public static void setIsAgeRestricted(boolean restricted) {
        ageRestricted = restricted;
        System.out.println("InMobi <- setIsAgeRestricted(" + restricted + ")");
    }
}
