// Stand-in for the Vungle (Liftoff Monetize) SDK's entry point (com.vungle.ads), which no registry
// serves: the start runs at once for any non-empty app id and then follows the app's activities, so
// that a full-screen ad can show over the one in front; the bidding token is the app id with a
// fresh request id.
package com.vungle.ads;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import java.lang.ref.WeakReference;
import java.util.UUID;

public final class VungleAds {
    private static String appId;
    private static WeakReference<Activity> front = new WeakReference<>(null);
    private static WeakReference<Context> followed = new WeakReference<>(null);

    private VungleAds() {
    }

    public static void init(Context context, String appId, InitializationListener listener) {
        if (appId == null || appId.isEmpty()) {
            listener.onError(new VungleError(VungleError.INVALID_APP_ID, "App id is empty"));
            return;
        }
        VungleAds.appId = appId;
        follow(context);
        listener.onSuccess();
    }

    /** Keeps the activity in front of the app that [context] belongs to. */
    static void follow(Context context) {
        if (context instanceof Activity) front = new WeakReference<>((Activity) context);
        if (followed.get() != context.getApplicationContext() && context.getApplicationContext() instanceof Application) {
            followed = new WeakReference<>(context.getApplicationContext());
            ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override public void onActivityCreated(Activity activity, Bundle state) { front = new WeakReference<>(activity); }
                @Override public void onActivityStarted(Activity activity) { }
                @Override public void onActivityResumed(Activity activity) { front = new WeakReference<>(activity); }
                @Override public void onActivityPaused(Activity activity) { }
                @Override public void onActivityStopped(Activity activity) { }
                @Override public void onActivitySaveInstanceState(Activity activity, Bundle state) { }
                @Override public void onActivityDestroyed(Activity activity) { }
            });
        }
    }

    public static boolean isInitialized() {
        return appId != null;
    }

    public static void getBiddingToken(Context context, BidTokenCallback callback) {
        if (appId == null) callback.onBidTokenError("Vungle SDK is not initialized");
        else callback.onBidTokenCollected(appId + ":" + UUID.randomUUID());
    }

    /** The activity in front, that a full-screen ad shows over; null when none is known. */
    static Activity frontActivity() {
        return front.get();
    }
}
