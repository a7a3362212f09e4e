// Stand-in for the Fyber Marketplace SDK's entry point (com.fyber.inneractive.sdk.external), which
// no registry serves: initialising succeeds at once for any app id but an empty one, and the
// privacy flags that the app sets are kept.
package com.fyber.inneractive.sdk.external;

import android.content.Context;

public final class InneractiveAdManager {
    private static boolean initialized;
    private static boolean audienceIsAChild, audienceAppliesToCoppa;
    private static Boolean gdprConsent, lgpdConsent;
    private static String usPrivacyString;

    public static void initialize(Context context, String appId, OnFyberMarketplaceInitializedListener listener) {
        initialized = appId != null && !appId.isEmpty();
        listener.onFyberMarketplaceInitialized(initialized
                ? OnFyberMarketplaceInitializedListener.FyberInitStatus.SUCCESSFULLY
                : OnFyberMarketplaceInitializedListener.FyberInitStatus.INVALID_APP_ID);
    }

    static boolean isInitialized() {
        return initialized;
    }

    public static void currentAudienceIsAChild() {
        audienceIsAChild = true;
    }

    public static void currentAudienceAppliesToCoppa() {
        audienceAppliesToCoppa = true;
    }

    public static void setGdprConsent(boolean consent) {
        gdprConsent = consent;
    }

    public static void setLgpdConsent(boolean consent) {
        lgpdConsent = consent;
    }

    public static void setUSPrivacyString(String value) {
        usPrivacyString = value;
    }
}
