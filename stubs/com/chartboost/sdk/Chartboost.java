// Stand-in for the Chartboost SDK's static API (com.chartboost.sdk.Chartboost, the older SDK that
// the navidad Chartboost adapters call), which no registry serves: a cache answers at once with an
// ad for any location, a shown ad is a plain full-screen colour over the app's current activity,
// the rewarded video completes when it plays to its end, and the delegate hears each step.
package com.chartboost.sdk;

import standin.AdScreen;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;

import com.chartboost.sdk.Libraries.CBLogging;

import java.util.HashSet;
import java.util.Set;

public final class Chartboost {
    public enum CBPIDataUseConsent { NO_BEHAVIORAL, YES_BEHAVIORAL }

    private static ChartboostDelegate delegate;
    private static Activity current;
    private static final Set<String> interstitials = new HashSet<>();
    private static final Set<String> rewardedVideos = new HashSet<>();

    private Chartboost() {
    }

    /** Starts the SDK; from here it follows which of the app's activities is in front, to show its ads over. */
    public static void startWithAppId(Context context, String appId, String appSignature) {
        ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity activity, Bundle state) { }
            public void onActivityStarted(Activity activity) { }
            public void onActivityResumed(Activity activity) { current = activity; }
            public void onActivityPaused(Activity activity) { }
            public void onActivityStopped(Activity activity) { }
            public void onActivitySaveInstanceState(Activity activity, Bundle state) { }
            public void onActivityDestroyed(Activity activity) { if (current == activity) current = null; }
        });
    }

    public static void setPIDataUseConsent(Context context, CBPIDataUseConsent consent) {
        if (context instanceof Activity) current = (Activity) context;
    }

    public static void setShouldHideSystemUI(boolean hide) {
    }

    public static void setLoggingLevel(CBLogging.Level level) {
    }

    public static void setDelegate(ChartboostDelegate chartboostDelegate) {
        delegate = chartboostDelegate;
    }

    public static void cacheInterstitial(String location) {
        if (delegate != null && !delegate.shouldRequestInterstitial(location)) return;
        interstitials.add(location);
        if (delegate != null) delegate.didCacheInterstitial(location);
    }

    public static void cacheRewardedVideo(String location) {
        rewardedVideos.add(location);
        if (delegate != null) delegate.didCacheRewardedVideo(location);
    }

    public static boolean hasInterstitial(String location) {
        return interstitials.contains(location);
    }

    public static boolean hasRewardedVideo(String location) {
        return rewardedVideos.contains(location);
    }

    public static void showInterstitial(String location) {
        ChartboostDelegate d = delegate;
        if (current == null || !interstitials.remove(location) || (d != null && !d.shouldDisplayInterstitial(location))) return;
        if (d != null) d.willDisplayInterstitial(location);
        AdScreen.show(current, Color.rgb(255, 143, 0), completed -> {
            if (d == null) return;
            d.didCloseInterstitial(location);
            d.didDismissInterstitial(location);
        });
        if (d != null) d.didDisplayInterstitial(location);
    }

    public static void showRewardedVideo(String location) {
        ChartboostDelegate d = delegate;
        if (current == null || !rewardedVideos.remove(location) || (d != null && !d.shouldDisplayRewardedVideo(location))) return;
        if (d != null) d.willDisplayVideo(location);
        AdScreen.show(current, Color.rgb(46, 125, 50), completed -> {
            if (d == null) return;
            if (completed) d.didCompleteRewardedVideo(location, 0);
            d.didCloseRewardedVideo(location);
            d.didDismissRewardedVideo(location);
        });
        if (d != null) d.didDisplayRewardedVideo(location);
    }
}
