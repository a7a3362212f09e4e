/*
 * Wraps the AppLovin SDK calls used by the adapters. Each load or show first resolves an SDK
 * instance from the given key and the activity's application context. It then builds a banner
 * view, queues an ad request, creates a rewarded object or opens an interstitial dialog. A null or
 * blank zone id selects the SDK's generic request for the ad size, and any other value selects the
 * zone-specific request. No ad state is kept here: views, ads and rewarded objects go back to the
 * caller, who passes them in again to render or show, and one lazily created instance is shared.
 */
package com.ixtenix.inventory.navidad.adapters.applovin;

import android.app.Activity;

import com.applovin.adview.AppLovinAdView;
import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkSettings;
import com.ixtenix.inventory.navidad.adapters.BaseProxy;

public class ApplovinProxy extends BaseProxy {
    private static ApplovinProxy instance;

    private ApplovinProxy() {
        // no-op
    }

    public static ApplovinProxy getInstance() {
        if (instance == null) {
            instance = new ApplovinProxy();
        }

        return instance;
    }

    /**
     * A new settings object is built on each call, and whatever instance AppLovinSdk.getInstance
     * returns for that key is used.
     */
    private AppLovinSdk getSdkInstance(Activity activity, String sdkKey) {
        return AppLovinSdk.getInstance(sdkKey, new AppLovinSdkSettings(), activity.getApplicationContext());
    }

    void bannerRenderAd(AppLovinAdView bannerAdView, AppLovinAd ad) {
        bannerAdView.renderAd(ad);
    }

    /**
     * Ready means only that a view exists, not that an ad was received or rendered.
     */
    boolean isBannerReady(AppLovinAdView bannerAdView) {
        return bannerAdView != null;
    }

    /**
     * A null object counts as not ready.
     */
    public boolean isReadyRewardedAd(AppLovinIncentivizedInterstitial appLovinIncentivizedInterstitial) {
        if (appLovinIncentivizedInterstitial == null) return false;
        return appLovinIncentivizedInterstitial.isAdReadyToDisplay();
    }

    AppLovinAdView loadBannerAd(Activity activity, String sdkKey, String zoneId, AppLovinAdDisplayListener appLovinAdDisplayListener, AppLovinAdLoadListener appLovinAdLoadListener, AppLovinAdClickListener appLovinAdClickListener) {

        AppLovinSdk appLovinSdk = getSdkInstance(activity, sdkKey);

        AppLovinAdView bannerAdView = new AppLovinAdView(appLovinSdk, AppLovinAdSize.BANNER, activity);
        bannerAdView.setAdClickListener(appLovinAdClickListener);
        bannerAdView.setAdDisplayListener(appLovinAdDisplayListener);
        bannerAdView.setAdLoadListener(appLovinAdLoadListener);
        // Auto-destroy is turned off, which leaves destroying the view to the caller; the banner
        // adapter does this in cleanupAdapter.
        bannerAdView.setAutoDestroy(false);

        // A zone of " " trims to empty and falls back to a BANNER-size request, while "abc" goes
        // to loadNextAdForZoneId. The request goes through the ad service rather than the view,
        // and the ad is rendered later by bannerRenderAd.
        if (zoneId == null || zoneId.trim().isEmpty()) {
            appLovinSdk.getAdService().loadNextAd(AppLovinAdSize.BANNER, appLovinAdLoadListener);
        } else {
            appLovinSdk.getAdService().loadNextAdForZoneId(zoneId, appLovinAdLoadListener);
        }
        return bannerAdView;
    }

    /**
     * Uses the same zone fallback with INTERSTITIAL size; nothing is returned, and the ad arrives
     * only through the listener.
     */
    public void loadInterstitialAd(Activity activity, String sdkKey, String zoneId, AppLovinAdLoadListener appLovinAdLoadListener) {

        AppLovinSdk appLovinSdk = getSdkInstance(activity, sdkKey);

        if (zoneId == null || zoneId.trim().isEmpty()) {
            appLovinSdk.getAdService().loadNextAd(AppLovinAdSize.INTERSTITIAL, appLovinAdLoadListener);
        } else {
            appLovinSdk.getAdService().loadNextAdForZoneId(zoneId, appLovinAdLoadListener);
        }
    }

    /**
     * Preloading starts before the object is returned, so the caller must keep it to show the ad
     * later through showRewardedAd.
     */
    public AppLovinIncentivizedInterstitial loadRewardedAd(Activity activity, String sdkKey, String zoneId, AppLovinAdLoadListener appLovinAdLoadListener) {
        AppLovinSdk appLovinSdk = getSdkInstance(activity, sdkKey);

        AppLovinIncentivizedInterstitial appLovinIncentivizedInterstitial;
        if (zoneId == null || zoneId.trim().isEmpty()) {
            appLovinIncentivizedInterstitial = AppLovinIncentivizedInterstitial.create(appLovinSdk);
        } else {
            appLovinIncentivizedInterstitial = AppLovinIncentivizedInterstitial.create(zoneId, appLovinSdk);
        }

        appLovinIncentivizedInterstitial.preload(appLovinAdLoadListener);

        return appLovinIncentivizedInterstitial;
    }

    public boolean showInterstitialAd(Activity activity, AppLovinAd appLovinAd, String sdkKey, AppLovinAdDisplayListener adDisplayListener, AppLovinAdLoadListener adLoadListener, AppLovinAdClickListener adClickListener, AppLovinAdVideoPlaybackListener videoPlaybackListener) {
        boolean isShown = false;
        // A null ad returns false without creating an SDK instance or dialog.
        if (appLovinAd != null) {
            AppLovinSdk appLovinSdk = getSdkInstance(activity, sdkKey);
            // A new dialog is built for every show, on the activity, with all four
            // listeners attached before rendering.
            AppLovinInterstitialAdDialog inter = AppLovinInterstitialAd.create(appLovinSdk, activity);
            inter.setAdDisplayListener(adDisplayListener);
            inter.setAdClickListener(adClickListener);
            inter.setAdLoadListener(adLoadListener);
            inter.setAdVideoPlaybackListener(videoPlaybackListener);
            inter.showAndRender(appLovinAd);
            isShown = true;
        }

        return isShown;
    }

    /**
     * Returns true as soon as show is called on a non-null object; isAdReadyToDisplay is not
     * consulted here.
     */
    public boolean showRewardedAd(Activity activity, AppLovinIncentivizedInterstitial appLovinIncentivizedInterstitial, AppLovinAdDisplayListener appLovinAdDisplayListener, AppLovinAdRewardListener appLovinAdRewardListener, AppLovinAdVideoPlaybackListener appLovinAdVideoPlaybackListener, AppLovinAdClickListener appLovinAdClickListener) {
        if (appLovinIncentivizedInterstitial == null) return false;

        appLovinIncentivizedInterstitial.show(activity, appLovinAdRewardListener, appLovinAdVideoPlaybackListener, appLovinAdDisplayListener, appLovinAdClickListener);
        return true;
    }

}
