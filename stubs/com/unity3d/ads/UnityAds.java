// Stand-in for the Unity Ads SDK's entry point (com.unity3d.ads), which no registry serves: it
// initialises at once, loads a plain ad at once (on the main thread) for any placement id, shows it
// as a solid colour over the activity (a tap skips it; otherwise it completes after a second), and
// keeps the privacy flags that the app sets. An empty placement id fails to load.
package com.unity3d.ads;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import standin.AdScreen;

public final class UnityAds {
    public enum UnityAdsInitializationError { INTERNAL_ERROR, INVALID_ARGUMENT, AD_BLOCKER_DETECTED }

    public enum UnityAdsLoadError { INITIALIZE_FAILED, INTERNAL_ERROR, INVALID_ARGUMENT, NO_FILL, TIMEOUT }

    public enum UnityAdsShowError { NOT_INITIALIZED, NOT_READY, VIDEO_PLAYER_ERROR, INVALID_ARGUMENT, NO_CONNECTION, ALREADY_SHOWING, INTERNAL_ERROR, TIMEOUT }

    public enum UnityAdsShowCompletionState { SKIPPED, COMPLETED }

    private static final String TOKEN = UUID.randomUUID().toString();
    private static boolean initialized;
    private static final Set<String> loaded = new HashSet<>();
    private static final Handler main = new Handler(Looper.getMainLooper());
    static Boolean userOptOut, userConsent, nonBehavioral;

    public static boolean isInitialized() {
        return initialized;
    }

    public static void initialize(Context context, String gameId, boolean testMode, IUnityAdsInitializationListener listener) {
        if (gameId == null || gameId.isEmpty()) {
            if (listener != null) listener.onInitializationFailed(UnityAdsInitializationError.INVALID_ARGUMENT, "No game id");
            return;
        }
        initialized = true;
        if (listener != null) listener.onInitializationComplete();
    }

    public static void load(String placementId, IUnityAdsLoadListener listener) {
        load(placementId, new UnityAdsLoadOptions(), listener);
    }

    public static void load(String placementId, UnityAdsLoadOptions options, IUnityAdsLoadListener listener) {
        main.post(() -> {
            if (listener == null) return;
            if (!initialized) {
                listener.onUnityAdsFailedToLoad(placementId, UnityAdsLoadError.INITIALIZE_FAILED, "Unity Ads is not initialized");
            } else if (placementId == null || placementId.isEmpty()) {
                listener.onUnityAdsFailedToLoad(placementId, UnityAdsLoadError.INVALID_ARGUMENT, "No placement id");
            } else {
                loaded.add(key(placementId, options.objectId));
                listener.onUnityAdsAdLoaded(placementId);
            }
        });
    }

    public static void show(Activity activity, String placementId, IUnityAdsShowListener listener) {
        show(activity, placementId, new UnityAdsShowOptions(), listener);
    }

    public static void show(Activity activity, String placementId, UnityAdsShowOptions options, IUnityAdsShowListener listener) {
        if (!loaded.remove(key(placementId, options.objectId))) {
            if (listener != null) listener.onUnityAdsShowFailure(placementId, UnityAdsShowError.NOT_READY, "Placement " + placementId + " is not ready");
            return;
        }
        AdScreen.show(activity, Color.rgb(34, 34, 34), completed -> {
            if (listener == null) return;
            if (!completed) listener.onUnityAdsShowClick(placementId);
            listener.onUnityAdsShowComplete(placementId, completed ? UnityAdsShowCompletionState.COMPLETED : UnityAdsShowCompletionState.SKIPPED);
        });
        if (listener != null) listener.onUnityAdsShowStart(placementId);
    }

    /** The bidder token that a header-bidding request sends for this SDK, one per process. */
    public static void getToken(TokenConfiguration configuration, IUnityAdsTokenListener listener) {
        listener.onUnityAdsTokenReady(TOKEN);
    }

    public static void setUserOptOut(boolean optOut) {
        userOptOut = optOut;
    }

    public static void setUserConsent(boolean consent) {
        userConsent = consent;
    }

    public static void setNonBehavioral(boolean value) {
        nonBehavioral = value;
    }

    private static String key(String placementId, String objectId) {
        return placementId + "/" + objectId;
    }
}
