// Stand-in for the Yso Network SDK (com.ysocorp.ysonetwork), which no registry serves: starts at once;
// its bid signal is a random id made once per process; an ad loads at once from a won bid's markup
// (none: a load error) under its placement key and shows as a plain full-screen colour over the
// activity (a banner shows in the app's own banner view), reporting shown and, when tapped or
// played out after a second, closed with whether it was watched through.
package com.ysocorp.ysonetwork;

import android.app.Activity;
import android.app.Application;
import android.graphics.Color;
import com.ysocorp.ysonetwork.enums.YNEnumActionError;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import standin.AdScreen;

public final class YsoNetwork {
    public interface ActionInitialize {
        void onInitialized(boolean success);
    }

    public interface ActionLoad {
        void onLoad(YNEnumActionError error);
    }

    public interface ActionShow {
        void onDisplay();

        void onClick();

        void onClose(boolean display, boolean complete);
    }

    private static boolean initialized;
    private static final String SIGNAL = UUID.randomUUID().toString();
    private static final Set<String> loaded = new HashSet<>();

    private YsoNetwork() {
    }

    public static void initialize(Application application, ActionInitialize action) {
        initialized = true;
        action.onInitialized(true);
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static String getSignal() {
        return SIGNAL;
    }

    public static void interstitialLoad(String key, String bid, ActionLoad action) {
        load(key, bid, action);
    }

    public static void rewardedLoad(String key, String bid, ActionLoad action) {
        load(key, bid, action);
    }

    public static void bannerLoad(String key, String bid, ActionLoad action) {
        load(key, bid, action);
    }

    /** The banner shows in the view that the app inflated for it; the SDK only reports it displayed. */
    public static void bannerShow(String key, ActionShow action, Activity activity) {
        if (!loaded.remove(key)) action.onClose(false, false);
        else action.onDisplay();
    }

    private static void load(String key, String bid, ActionLoad action) {
        if (!initialized) action.onLoad(YNEnumActionError.NotInitialized);
        else if (bid == null || bid.isEmpty()) action.onLoad(YNEnumActionError.Load);
        else {
            loaded.add(key);
            action.onLoad(YNEnumActionError.None);
        }
    }

    public static void interstitialShow(String key, ActionShow action, Activity activity) {
        show(key, action, activity, Color.rgb(255, 87, 34));
    }

    public static void rewardedShow(String key, ActionShow action, Activity activity) {
        show(key, action, activity, Color.rgb(255, 160, 0));
    }

    private static void show(String key, ActionShow action, Activity activity, int colour) {
        if (!loaded.remove(key)) {
            action.onClose(false, false);
            return;
        }
        AdScreen.show(activity, colour, completed -> {
            if (!completed) action.onClick();
            action.onClose(true, completed);
        });
        action.onDisplay();
    }
}
