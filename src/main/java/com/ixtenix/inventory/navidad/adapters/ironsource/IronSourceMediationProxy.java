/*
 * Single shared wrapper around the static IronSource SDK calls used by the banner, interstitial
 * and rewarded adapters. Static lists record which app ids have already been passed to
 * IronSource.init for each ad unit, so init runs once per app id and unit. Listeners, by contrast,
 * are set again on every init call. setIba pushes consent, age, gender and jurisdiction-dependent
 * metadata to the SDK, and activity pauses and resumes are forwarded to it.
 */
package com.ixtenix.inventory.navidad.adapters.ironsource;

import android.app.Activity;

import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.ironsource.mediationsdk.sdk.BannerListener;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;
import com.ixtenix.inventory.api.o7.legislation.JurisdictionZones;
import com.ixtenix.inventory.navidad.AppServices;
import com.ixtenix.inventory.navidad.adapters.BaseProxy;
import com.ixtenix.inventory.navidad.core.adapters.AdapterIbaStatus;

import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.List;

class IronSourceMediationProxy extends BaseProxy {

    /**
     * Created lazily by the first getInstance call, which also fixes the PropertyChangeSupport;
     * arguments passed on later calls are ignored.
     */
    private static IronSourceMediationProxy instance;
    /**
     * Starts as IBA_NOT_SET and is returned by getIbaStatus for the adapters' filter contexts.
     */
    private AdapterIbaStatus ibaStatus = AdapterIbaStatus.IBA_NOT_SET;

    /**
     * App ids already initialised for each ad unit, kept in static lists and searched linearly by
     * contains.
     */
    private static List<String> initialisedInterstitials = new ArrayList<>();
    private static List<String> initialisedRewarded = new ArrayList<>();
    private static List<String> initialisedBanners = new ArrayList<>();

    private IronSourceMediationProxy(PropertyChangeSupport propertyChangeSupport) {
        super(propertyChangeSupport);
    }

    public static IronSourceMediationProxy getInstance(PropertyChangeSupport propertyChangeSupport) {
        if (instance == null) {
            instance = new IronSourceMediationProxy(propertyChangeSupport);
        }
        return instance;
    }

    public void cleanupBanner(IronSourceBannerLayout banner) {
        IronSource.destroyBanner(banner);
    }

    public void cleanupInterstitial() {
        IronSource.removeInterstitialListener();
    }

    public void cleanupRewarded() {
        IronSource.removeRewardedVideoListener();
    }

    @Override
    public void onPause(Activity activity) {
        IronSource.onPause(activity);
    }

    @Override
    public void onResume(Activity activity) {
        IronSource.onResume(activity);
    }

    public AdapterIbaStatus getIbaStatus() {
        return ibaStatus;
    }

    /**
     * Init runs once per app id, but each call creates a new standard-size banner layout bound to
     * the given listener. The caller keeps that layout and frees it through cleanupBanner.
     */
    public IronSourceBannerLayout initBanner(String appIdKey, Activity activity, BannerListener bannerListener) {
        if(!initialisedBanners.contains(appIdKey)) {
            initialisedBanners.add(appIdKey);
            IronSource.init(activity,appIdKey,IronSource.AD_UNIT.BANNER);
        }
        IronSourceBannerLayout banner = IronSource.createBanner(activity, ISBannerSize.BANNER);
        banner.setBannerListener(bannerListener);
        return banner;
    }

    /**
     * The listener is set before the init check, so repeated loads rebind the current adapter's
     * listener even when init is skipped.
     */
    void initInterstitial(String appIdKey, Activity activity, InterstitialListener interstitialListener) {
        IronSource.setInterstitialListener(interstitialListener);
        if(!initialisedInterstitials.contains(appIdKey)) {
            initialisedInterstitials.add(appIdKey);
            IronSource.init(activity,appIdKey,IronSource.AD_UNIT.INTERSTITIAL);
        }
    }

    public void initRewarded(String appIdKey, Activity activity, RewardedVideoListener rewardedListener) {
        IronSource.setRewardedVideoListener(rewardedListener);
        if(!initialisedRewarded.contains(appIdKey)) {
            initialisedRewarded.add(appIdKey);
            IronSource.init(activity,appIdKey,IronSource.AD_UNIT.REWARDED_VIDEO);
        }
    }

    public boolean isInterstitialAdReady() {
        return IronSource.isInterstitialReady();
    }

    public boolean isRewardedVideoAvailable() {
        return IronSource.isRewardedVideoAvailable();
    }

    public void loadBanner(IronSourceBannerLayout banner) {
        IronSource.loadBanner(banner);
    }

    public void loadInterstitialAd() {
        IronSource.loadInterstitial();
    }

    public void setIba(IronSourceMediationIbaConfigurator ironSourceIbaConfigurator,
                       AppServices appServices,
                       boolean configIba,
                       String adProviderId) {

        boolean ibaValue = ironSourceIbaConfigurator.isConsent(configIba, appServices, adProviderId);
        int ageValue = ironSourceIbaConfigurator.getAge(configIba, appServices, adProviderId);
        String genderValue = ironSourceIbaConfigurator.getGender(configIba, appServices, adProviderId);

        // The status is derived only from the consent value, so it mirrors exactly what setConsent
        // receives.
        AdapterIbaStatus status = ibaValue ? AdapterIbaStatus.IBA_SET_TO_TRUE : AdapterIbaStatus.IBA_SET_TO_FALSE;
        JurisdictionZones jurisdiction = appServices.getLegislationService().getJurisdiction();
        IronSource.setConsent(status == AdapterIbaStatus.IBA_SET_TO_TRUE);
        IronSource.setAge(ageValue);
        IronSource.setGender(genderValue);
        // Under GDPR the first metadata key is set, and elsewhere the second. In both cases the
        // value is "NO" when configIba is true and "YES" otherwise, which depends on the adapter
        // flag alone and not on the legislation service's IBA check.
        if (jurisdiction == JurisdictionZones.GDPR) {
            IronSource.setMetaData("AdMob_TFUA", configIba ? "NO" : "YES");
        } else {
            IronSource.setMetaData("AdMob_TFCD", configIba ? "NO" : "YES");
        }
        // Follows the same configIba-only rule: "YES" when the adapter config disables IBA, "NO"
        // when it enables it.
        IronSource.setMetaData("AppLovin_AgeRestrictedUser", !configIba ? "YES" : "NO");
    }

    public void setTestMode(boolean testMode) {
        // A false value makes no SDK call, so debug mode, once enabled, stays on.
        if (testMode) {
            IronSource.setAdaptersDebug(true);
        }
    }

    public void showInterstitialAd() {
        IronSource.showInterstitial();
    }

    public void showRewardedVideo() {
        IronSource.showRewardedVideo();
    }
}
