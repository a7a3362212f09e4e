// Stand-in for the ironSource mediation SDK's static API (com.ironsource.mediationsdk.IronSource),
// which no registry serves: init makes the ad units ready to load for any app key (the rewarded
// video is available at once), an interstitial load answers at once, a shown ad is a plain
// full-screen colour over the activity the SDK was started or resumed with, the rewarded video
// rewards when it plays to its end, and the listeners hear each step. It keeps the consent and
// targeting the app hands it. Its demand-only API (one ad per instance id, for a network that
// mediates itself) loads each instance at once and shows it the same way; a show of an instance
// that is not loaded fails with an error.
package com.ironsource.mediationsdk;

import standin.AdScreen;
import android.app.Activity;
import android.graphics.Color;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyInterstitialListener;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyRewardedVideoListener;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class IronSource {
    public enum AD_UNIT { REWARDED_VIDEO, INTERSTITIAL, BANNER }

    private static Activity activity;
    private static InterstitialListener interstitialListener;
    private static RewardedVideoListener rewardedVideoListener;
    private static boolean interstitialReady;
    private static boolean rewardedVideoAvailable;
    private static ISDemandOnlyInterstitialListener demandOnlyInterstitialListener;
    private static ISDemandOnlyRewardedVideoListener demandOnlyRewardedVideoListener;
    private static final Set<String> demandOnlyInterstitials = new HashSet<>();
    private static final Set<String> demandOnlyRewardedVideos = new HashSet<>();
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

    /**
     * The flag is ignored in this stub, unlike ironSource, which turns on debug logging for its
     * network adapters.
     */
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

    /**
     * Marks the interstitial ready and reports it within the call, with no request, so no load
     * ever fails; ironSource loads over the network and can report onInterstitialAdLoadFailed.
     */
    public static void loadInterstitial() {
        interstitialReady = true;
        if (interstitialListener != null) interstitialListener.onInterstitialAdReady();
    }

    public static boolean isInterstitialReady() {
        return interstitialReady;
    }

    public static void showInterstitial() {
        InterstitialListener listener = interstitialListener;
        // With nothing ready or no activity, this stub returns without any callback, whereas
        // ironSource reports onInterstitialAdShowFailed.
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
        // When unavailable, this stub returns silently, whereas ironSource reports a show failure
        // to the rewarded video listener.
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

    public static void initISDemandOnly(Activity starting, String appKey, AD_UNIT... adUnits) {
        activity = starting;
    }

    public static void setISDemandOnlyInterstitialListener(ISDemandOnlyInterstitialListener listener) {
        demandOnlyInterstitialListener = listener;
    }

    /**
     * The instance is added and reported ready within the call, so a load never fails here, unlike
     * ironSource, which loads asynchronously and can call onInterstitialAdLoadFailed.
     */
    public static void loadISDemandOnlyInterstitial(String instanceId) {
        demandOnlyInterstitials.add(instanceId);
        if (demandOnlyInterstitialListener != null) demandOnlyInterstitialListener.onInterstitialAdReady(instanceId);
    }

    public static boolean isISDemandOnlyInterstitialReady(String instanceId) {
        return demandOnlyInterstitials.contains(instanceId);
    }

    public static void showISDemandOnlyInterstitial(String instanceId) {
        ISDemandOnlyInterstitialListener listener = demandOnlyInterstitialListener;
        if (listener == null) return;
        if (activity == null || !demandOnlyInterstitials.remove(instanceId)) {
            listener.onInterstitialAdShowFailed(instanceId, new IronSourceError(509, "No ads to show"));
            return;
        }
        AdScreen.show(activity, Color.rgb(221, 44, 0), completed -> listener.onInterstitialAdClosed(instanceId));
        listener.onInterstitialAdOpened(instanceId);
    }

    public static void setISDemandOnlyRewardedVideoListener(ISDemandOnlyRewardedVideoListener listener) {
        demandOnlyRewardedVideoListener = listener;
    }

    public static void loadISDemandOnlyRewardedVideo(String instanceId) {
        demandOnlyRewardedVideos.add(instanceId);
        if (demandOnlyRewardedVideoListener != null) demandOnlyRewardedVideoListener.onRewardedVideoAdLoadSuccess(instanceId);
    }

    public static boolean isISDemandOnlyRewardedVideoAvailable(String instanceId) {
        return demandOnlyRewardedVideos.contains(instanceId);
    }

    /** Rewards when the video plays to its end. */
    public static void showISDemandOnlyRewardedVideo(String instanceId) {
        ISDemandOnlyRewardedVideoListener listener = demandOnlyRewardedVideoListener;
        if (listener == null) return;
        if (activity == null || !demandOnlyRewardedVideos.remove(instanceId)) {
            listener.onRewardedVideoAdShowFailed(instanceId, new IronSourceError(509, "No ads to show"));
            return;
        }
        AdScreen.show(activity, Color.rgb(255, 111, 0), completed -> {
            if (completed) listener.onRewardedVideoAdRewarded(instanceId);
            listener.onRewardedVideoAdClosed(instanceId);
        });
        listener.onRewardedVideoAdOpened(instanceId);
    }
}
