/*
 * Thin wrapper over the Google Mobile Ads SDK that the AdMob adapters call instead of using the
 * SDK directly. A caller first builds a request with getAdRequest and passes it, with an ad unit
 * id and a listener, to one of the load methods. It keeps the SDK object that comes back, later
 * checks it with the matching isLoaded method, and then calls the matching show method. The class
 * holds no state besides the logger, but each getAdRequest call replaces the SDK's process-wide
 * request configuration.
 */
package com.ixtenix.inventory.navidad.adapters.admob;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.gms.ads.mediation.admob.AdMobExtras;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.ixtenix.inventory.navidad.AppServices;
import com.ixtenix.inventory.navidad.adapters.BaseProxy;
import com.ixtenix.inventory.navidad.adapters.admob.placements.AdmobPlacementData;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AdmobProxy extends BaseProxy {

    private static final Logger log = LoggerFactory.getLogger("navidad");

    public AdRequest getAdRequest(boolean isIBA,
                                  AppServices appServices,
                                  AdmobIbaConfigurator ibaConfigurator,
                                  AdmobPlacementData adapterPlacements) {
        // The configurator writes into all three builders, and none of them is turned into a final
        // object until every configurator call has run.
        Bundle extras = new Bundle();
        AdRequest.Builder builder = new AdRequest.Builder();
        // Starts from the SDK's current global configuration, so settings this method does not
        // touch are carried over when it is written back.
        RequestConfiguration.Builder requestConfigBuilder = MobileAds.getRequestConfiguration().toBuilder();

        ibaConfigurator.setChildDirected(isIBA, extras, builder, appServices);
        ibaConfigurator.setAgeGenderRestricted(isIBA, builder, appServices);
        ibaConfigurator.setAdContentRating(requestConfigBuilder, adapterPlacements, appServices);

        // The extras bundle is attached only after the configurator has had its chance to write
        // into it.
        builder.addNetworkExtras(new AdMobExtras(extras));

        // This is set globally rather than on this request alone, so the content rating chosen for
        // this placement also applies to later requests of any ad format.
        MobileAds.setRequestConfiguration(requestConfigBuilder.build());
        return builder.build();
    }

    /**
     * Converts the screen height in the current orientation from pixels to density-independent
     * pixels by dividing by the density factor. Both bounds are exclusive, so exactly 400 or 720
     * dp gives false. Example: 1920 px at density 3.0 is 640 dp and returns true; 2560 px at
     * density 3.0 is about 853 dp and returns false.
     */
    public boolean isHeightLowerThan720DpAngHigherThan400Dp(Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        float heightDp = displayMetrics.heightPixels / (displayMetrics.density);
        log.debug("screen height in dp = {}", heightDp);
        return heightDp < 720 && heightDp > 400;
    }

    /**
     * A null ad, as before any load, counts as not loaded.
     */
    public boolean isInterstitialLoaded(InterstitialAd interstitialAd) {
        return (interstitialAd != null && interstitialAd.isLoaded());
    }

    public boolean isRewardedVideoLoaded(RewardedVideoAd rewardedVideoAd) {
        return (rewardedVideoAd != null && rewardedVideoAd.isLoaded());
    }

    /**
     * Creates a new view on each call and starts loading it at once. The view is returned before
     * loading finishes, so the outcome reaches the caller only through the listener.
     */
    public AdView loadBannerAd(Activity activity,
                               String placement,
                               AdSize bannerAdTargetSize,
                               AdListener admobBannerAdListener,
                               AdRequest adRequest) {
        AdView adView = new AdView(activity);
        adView.setAdUnitId(placement);
        adView.setAdSize(bannerAdTargetSize);
        adView.setAdListener(admobBannerAdListener);
        adView.loadAd(adRequest);

        return adView;
    }

    public InterstitialAd loadInterstitialAd(Activity activity,
                                             String placement,
                                             AdListener admobAdInterstitialAdListener,
                                             AdRequest adRequest) {
        // A new interstitial object is built on each call; results arrive only through the
        // listener.
        InterstitialAd interstitialAd = new InterstitialAd(activity);
        interstitialAd.setAdUnitId(placement);
        interstitialAd.setAdListener(admobAdInterstitialAdListener);
        interstitialAd.loadAd(adRequest);

        return interstitialAd;
    }

    public AdLoader loadNativeAd(Activity activity,
                                 String placement,
                                 AdListener admobAdListener,
                                 UnifiedNativeAd.OnUnifiedNativeAdLoadedListener onAdLoadedListener,
                                 AdRequest adRequest) {
        // The loader is built on the application context rather than on the activity. The loaded
        // ad goes to onAdLoadedListener, while failures and clicks go to admobAdListener.
        AdLoader adLoader = new AdLoader.Builder(activity.getApplicationContext(), placement)
                .forUnifiedNativeAd(onAdLoadedListener)
                .withAdListener(admobAdListener)
                .withNativeAdOptions(new NativeAdOptions.Builder().build())
                .build();
        adLoader.loadAd(adRequest);

        return adLoader;
    }

    public RewardedVideoAd loadRewardedVideoAd(Activity activity,
                                               String placement,
                                               RewardedVideoAdListener admobRewardedVideoAdListener,
                                               AdRequest adRequest) {
        // The rewarded object is obtained from MobileAds rather than constructed here. The
        // listener is set before loadAd so that it receives the load callbacks.
        RewardedVideoAd rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(activity);
        rewardedVideoAd.setRewardedVideoAdListener(admobRewardedVideoAdListener);
        rewardedVideoAd.loadAd(placement, adRequest);

        return rewardedVideoAd;
    }

    public void showInterstitialAd(InterstitialAd interstitialAd) {
        // A null ad is skipped without any callback; readiness is checked separately through
        // isInterstitialLoaded.
        if (interstitialAd != null) {
            // Immersive mode is set before show so that it applies to the full-screen ad being
            // opened.
            interstitialAd.setImmersiveMode(true);
            interstitialAd.show();
        }
    }

    public void showNativeAd(Activity activity,
                             UnifiedNativeAd unifiedNativeAd,
                             LinearLayout nativeAdContainer,
                             ImageView iconView,
                             TextView headlineView,
                             Button callToActionView) {
        // A new ad view and media view are built on each call. The media view is both registered
        // and added as a child, so the SDK has a place to render the main image or video.
        UnifiedNativeAdView nativeAdView = new UnifiedNativeAdView(activity.getApplicationContext());
        MediaView mediaView = new MediaView(activity.getApplicationContext());
        nativeAdView.setMediaView(mediaView);
        nativeAdView.addView(mediaView);

        nativeAdView.setHeadlineView(headlineView);
        nativeAdView.setIconView(iconView);
        nativeAdView.setCallToActionView(callToActionView);

        // The ad is bound only after the headline, icon and call-to-action views are registered,
        // so the SDK can attach its content and click handling to them.
        nativeAdView.setNativeAd(unifiedNativeAd);

        // Each call appends another ad view to the container; nothing already in it is removed
        // here.
        nativeAdContainer.addView(nativeAdView);
    }

    public void showRewardedVideoAd(RewardedVideoAd rewardedVideoAd) {
        if (rewardedVideoAd != null) {
            // Immersive mode is set before show so that it takes effect for this showing.
            rewardedVideoAd.setImmersiveMode(true);
            rewardedVideoAd.show();
        }
    }
}
