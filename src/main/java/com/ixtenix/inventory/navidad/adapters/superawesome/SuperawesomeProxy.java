/*
 * Wraps SuperAwesome SDK calls behind one lazily created instance, which the banner, interstitial
 * and rewarded adapters receive through their constructors. Each load method first makes sure the
 * SDK is initialised, then creates a fresh ad object, attaches the caller's listener, starts
 * loading the placement id and returns the object for the adapter to keep. Each show method takes
 * that object back and plays it only when the SDK reports an ad available.
 */
package com.ixtenix.inventory.navidad.adapters.superawesome;

import android.app.Activity;

import com.ixtenix.inventory.navidad.adapters.BaseProxy;
import com.ixtenix.inventory.navidad.adapters.superawesome.placements.SuperawesomePlacementData;

import tv.superawesome.sdk.publisher.AwesomeAds;
import tv.superawesome.sdk.publisher.SABannerAd;
import tv.superawesome.sdk.publisher.SAInterface;
import tv.superawesome.sdk.publisher.SAInterstitialAd;
import tv.superawesome.sdk.publisher.SAVideoAd;

public class SuperawesomeProxy extends BaseProxy {

    private static SuperawesomeProxy instance;
    /**
     * Static, so SDK initialisation happens once per process regardless of how many adapters or
     * loads call init.
     */
    private static boolean initialized;

    private SuperawesomeProxy() {
    }

    public static SuperawesomeProxy getInstance() {
        if (instance == null) {
            instance = new SuperawesomeProxy();
        }

        return instance;
    }

    public void init(Activity activity) {
        if (!initialized) {
            // Initialises with the Activity's Application. The flag is set only after this call
            // returns, so if it throws, the flag stays false and the next load tries again.
            AwesomeAds.init(activity.getApplication(), false);
            initialized = true;
        }
    }

    public SABannerAd loadBannerAd(Activity activity, SuperawesomePlacementData superawesomePlacementData, SAInterface adListener) {
        init(activity);
        SABannerAd adView = new SABannerAd(activity);
        adView.setListener(adListener);
        adView.load(superawesomePlacementData.getId());
        return adView;
    }

    public SAInterstitialAd loadInterstitialAd(Activity activity, SuperawesomePlacementData superawesomePlacementData, SAInterface adListener) {
        init(activity);
        SAInterstitialAd adView = new SAInterstitialAd();
        adView.setListener(adListener);
        // Only the interstitial enables the back button; banner and rewarded loads do not.
        adView.enableBackButton();
        adView.load(superawesomePlacementData.getId(), activity);
        return adView;
    }

    public SAVideoAd loadRewardedAd(Activity activity, SuperawesomePlacementData superawesomePlacementData, SAInterface adListener) {
        init(activity);
        SAVideoAd adView = new SAVideoAd();
        adView.setListener(adListener);
        adView.load(superawesomePlacementData.getId(), activity);
        return adView;
    }

    public SABannerAd showBannerAd(Activity activity, SABannerAd bannerAd) {
        // When no ad is available nothing is played, yet the same object, which may be null, is
        // still returned to the caller.
        if (bannerAd != null && bannerAd.hasAdAvailable()) {
            bannerAd.play(activity);
        }
        return bannerAd;
    }

    public boolean showInterstitialAd(Activity activity, SAInterstitialAd interstitialAd, SuperawesomePlacementData superawesomePlacementData) {
        // Availability is checked against the same placement id that is then played, and true
        // means only that play was called.
        if (interstitialAd != null && interstitialAd.hasAdAvailable(superawesomePlacementData.getId())) {
            interstitialAd.play(superawesomePlacementData.getId(), activity);
            return true;
        }
        return false;
    }

    public boolean showRewardedAd(Activity activity, SAVideoAd videoAd, SuperawesomePlacementData superawesomePlacementData) {
        // Same contract as the interstitial: false for a null ad or no available ad, true once
        // play has been called.
        if (videoAd != null && videoAd.hasAdAvailable(superawesomePlacementData.getId())) {
            videoAd.play(superawesomePlacementData.getId(), activity);
            return true;
        }
        return false;
    }
}
