// Stand-in for the ironSource mediation SDK's static API (com.ironsource.mediationsdk.IronSource),
// which no registry serves: init makes the ad units ready to load for any app key (the rewarded
// video is available at once), an interstitial load answers at once, a shown ad is a plain
// full-screen colour over the activity the SDK was started or resumed with, the rewarded video
// rewards when it plays to its end, and the listeners hear each step. It keeps the consent and
// targeting the app hands it.
package com.ironsource.mediationsdk;

import standin.AdScreen;
import android.app.Activity;
import android.graphics.Color;

import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

import java.util.HashMap;
import java.util.Map;

public final class IronSource {
    public enum AD_UNIT { REWARDED_VIDEO, INTERSTITIAL, BANNER }

    private static Activity activity;
    private static InterstitialListener interstitialListener;
    private static RewardedVideoListener rewardedVideoListener;
    private static boolean interstitialReady;
    private static boolean rewardedVideoAvailable;
    static final Map<String, String> metaData = new HashMap<>();
    static Boolean consent;
    static int age;
    static String gender;

    private IronSource() {
    }

    public static void init(Activity starting, String appKey, AD_UNIT... adUnits) {
        activity = starting;
        for (AD_UNIT unit : adUnits) {
            if (unit == AD_UNIT.REWARDED_VIDEO && !rewardedVideoAvailable) {
                rewardedVideoAvailable = true;
                if (rewardedVideoListener != null) rewardedVideoListener.onRewardedVideoAvailabilityChanged(true);
            }
        }
    }

    public static void onResume(Activity resumed) {
        activity = resumed;
    }

    public static void onPause(Activity paused) {
    }

    public static void setConsent(boolean given) {
        consent = given;
    }

    public static void setAge(int userAge) {
        age = userAge;
    }

    public static void setGender(String userGender) {
        gender = userGender;
    }

    public static void setMetaData(String key, String value) {
        metaData.put(key, value);
    }

    public static void setAdaptersDebug(boolean debug) {
    }

    public static void setInterstitialListener(InterstitialListener listener) {
        interstitialListener = listener;
    }

    public static void removeInterstitialListener() {
        interstitialListener = null;
    }

    public static void setRewardedVideoListener(RewardedVideoListener listener) {
        rewardedVideoListener = listener;
    }

    public static void removeRewardedVideoListener() {
        rewardedVideoListener = null;
    }

    public static void loadInterstitial() {
        interstitialReady = true;
        if (interstitialListener != null) interstitialListener.onInterstitialAdReady();
    }

    public static boolean isInterstitialReady() {
        return interstitialReady;
    }

    public static void showInterstitial() {
        InterstitialListener listener = interstitialListener;
        if (!interstitialReady || activity == null) return;
        interstitialReady = false;
        AdScreen.show(activity, Color.rgb(221, 44, 0), completed -> { if (listener != null) listener.onInterstitialAdClosed(); });
        if (listener != null) {
            listener.onInterstitialAdShowSucceeded();
            listener.onInterstitialAdOpened();
        }
    }

    public static boolean isRewardedVideoAvailable() {
        return rewardedVideoAvailable;
    }

    /** Shows the rewarded video; the next one is available again once it has closed. */
    public static void showRewardedVideo() {
        RewardedVideoListener listener = rewardedVideoListener;
        if (!rewardedVideoAvailable || activity == null) return;
        rewardedVideoAvailable = false;
        AdScreen.show(activity, Color.rgb(255, 111, 0), completed -> {
            if (listener == null) return;
            if (completed) listener.onRewardedVideoAdRewarded();
            listener.onRewardedVideoAdClosed();
            rewardedVideoAvailable = true;
            listener.onRewardedVideoAvailabilityChanged(true);
        });
        if (listener != null) listener.onRewardedVideoAdOpened();
    }

    public static IronSourceBannerLayout createBanner(Activity activity, ISBannerSize size) {
        return new IronSourceBannerLayout(activity, size);
    }

    public static void loadBanner(IronSourceBannerLayout banner) {
        banner.load();
    }

    public static void destroyBanner(IronSourceBannerLayout banner) {
        banner.destroy();
    }
}
