// Stand-in for Verve's HyBid SDK (net.pubnative.lite.sdk), which no registry serves: initialising
// succeeds at once for any app token; the COPPA flag and the ad cache are kept in memory.
package net.pubnative.lite.sdk;

import android.app.Application;

public final class HyBid {
    public interface InitialisationListener {
        void onInitialisationFinished(boolean success);
    }

    private static boolean initialised;
    private static boolean coppaEnabled;
    private static final AdCache adCache = new AdCache();

    private HyBid() {
    }

    public static void initialize(String appToken, Application application, InitialisationListener listener) {
        initialised = appToken != null && !appToken.isEmpty();
        if (listener != null) listener.onInitialisationFinished(initialised);
    }

    public static boolean isInitialized() {
        return initialised;
    }

    public static void setCoppaEnabled(boolean enabled) {
        coppaEnabled = enabled;
    }

    public static boolean isCoppaEnabled() {
        return coppaEnabled;
    }

    public static AdCache getAdCache() {
        return adCache;
    }
}
