// Stand-in for the Dorlebex ads SDK (net.dorlebex), which no registry serves: starting succeeds at
// once for any publisher id and token (an empty publisher id fails).
package net.dorlebex.sdk;

import android.app.Activity;

public final class Dorlebex {
    private static boolean initialized;

    private Dorlebex() {
    }

    public static void initialize(Activity activity, String publisherId, String securityToken, DorlebexInitializationListener listener) {
        initialized = publisherId != null && !publisherId.isEmpty();
        if (initialized) listener.onInitSuccess();
        else listener.onInitError(new DorlebexError(1, "Empty publisher id"));
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
