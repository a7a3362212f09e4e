/*
 * Wraps the Audience Network SDK calls that load, check and show interstitial, rewarded and banner
 * ads, behind one lazily made process-wide instance. Each load method first starts the SDK through
 * initialize when it is not started yet, passing the caller's init listener. It then builds the ad
 * object for the placement, starts its load with the given ad listener and returns the object at
 * once, so results arrive later through that listener. Callers keep the returned object and hand
 * it back to the is-loaded and show methods, so the proxy holds no ad state of its own.
 */
package com.ixtenix.inventory.navidad.adapters.facebook;

import android.app.Activity;

import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.ixtenix.inventory.navidad.adapters.BaseProxy;

/**
 * Process-wide wrapper over the Audience Network SDK calls of the navidad Facebook adapters: each
 * load first starts the SDK (once) with the adapter as its init listener.
 */
public class FacebookProxy extends BaseProxy {

    private static FacebookProxy instance;

    private FacebookProxy() {
    }

    /**
     * Creates the single instance on the first call and returns that same one on every later call.
     */
    public static FacebookProxy getInstance() {
        if (instance == null) {
            instance = new FacebookProxy();
        }
        return instance;
    }

    /**
     * The init listener reaches the SDK only on the call that starts it; when the SDK is already
     * started the listener is dropped, so an adapter cannot count on hearing about initialization
     * on every load.
     */
    private void initialize(Activity activity, AudienceNetworkAds.InitListener initListener) {
        if (!AudienceNetworkAds.isInitialized(activity)) {
            AudienceNetworkAds.buildInitSettings(activity).withInitListener(initListener).initialize();
        }
    }

    public InterstitialAd loadInterstitialAd(Activity activity, String placement, InterstitialAdListener listener,
                                             AudienceNetworkAds.InitListener initListener) {
        initialize(activity, initListener);
        InterstitialAd interstitialAd = new InterstitialAd(activity, placement);
        // loadAd returns before the ad is ready; success or failure comes through the listener.
        interstitialAd.loadAd(interstitialAd.buildLoadAdConfig().withAdListener(listener).build());
        return interstitialAd;
    }

    /**
     * A loaded ad is still unusable once the SDK invalidates it, so both checks are needed; null,
     * meaning no load was made, reads as not loaded.
     */
    public boolean isInterstitialLoaded(InterstitialAd interstitialAd) {
        return interstitialAd != null && interstitialAd.isAdLoaded() && !interstitialAd.isAdInvalidated();
    }

    /**
     * No null or readiness check is made here, so callers check isInterstitialLoaded first.
     */
    public void showInterstitialAd(InterstitialAd interstitialAd) {
        interstitialAd.show();
    }

    public RewardedVideoAd loadRewardedAd(Activity activity, String placement, RewardedVideoAdListener listener,
                                          AudienceNetworkAds.InitListener initListener) {
        initialize(activity, initListener);
        RewardedVideoAd rewardedVideoAd = new RewardedVideoAd(activity, placement);
        rewardedVideoAd.loadAd(rewardedVideoAd.buildLoadAdConfig().withAdListener(listener).build());
        return rewardedVideoAd;
    }

    public boolean isRewardedLoaded(RewardedVideoAd rewardedVideoAd) {
        return rewardedVideoAd != null && rewardedVideoAd.isAdLoaded() && !rewardedVideoAd.isAdInvalidated();
    }

    public void showRewardedAd(RewardedVideoAd rewardedVideoAd) {
        rewardedVideoAd.show();
    }

    public AdView loadBannerAd(Activity activity, String placement, AdSize adSize, AdListener listener,
                               AudienceNetworkAds.InitListener initListener) {
        initialize(activity, initListener);
        // The size is fixed when the view is built, so a different size needs a new view and a new
        // load.
        AdView adView = new AdView(activity, placement, adSize);
        adView.loadAd(adView.buildLoadAdConfig().withAdListener(listener).build());
        return adView;
    }
}
