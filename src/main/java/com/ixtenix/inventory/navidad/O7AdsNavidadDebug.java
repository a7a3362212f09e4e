/*
 * Debug build of the ads entry point that sits between the host app and the base class. initDebug
 * wraps the remote config, legislation, analytics and app context services in debug wrappers
 * before handing them to init; the ad provider service is passed on as given. openSettings turns
 * the ad configuration into JSON and launches the settings activity with it. createDebugViewGroup
 * builds the in-app debug view around this instance. The remaining methods expose inherited
 * services and storage controllers to that view, and register observers so it can follow their
 * changes.
 */
package com.ixtenix.inventory.navidad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import com.ixtenix.inventory.api.O7AdsDebug;
import com.ixtenix.inventory.api.O7AdsLoadCallback;
import com.ixtenix.inventory.api.O7AdsShowCallback;
import com.ixtenix.inventory.api.core.AdUnits;
import com.ixtenix.inventory.api.o7.AdProviderService;
import com.ixtenix.inventory.api.o7.AnalyticsService;
import com.ixtenix.inventory.api.o7.AppContextService;
import com.ixtenix.inventory.api.o7.LegislationService;
import com.ixtenix.inventory.api.o7.RemoteConfigService;
import com.ixtenix.inventory.navidad.ads.banners.defaultad.DefaultBannerAdDisplayController;
import com.ixtenix.inventory.navidad.ads.banners.defaultad.DefaultBannerAdUnitResult;
import com.ixtenix.inventory.navidad.ads.interstitials.defaultad.DefaultInterstitialAdUnitResult;
import com.ixtenix.inventory.navidad.ads.rewarded.defaultad.DefaultRewardedAdUnitResult;
import com.ixtenix.inventory.navidad.core.common.GuavaTaskExecutor;
import com.ixtenix.inventory.navidad.core.storage.AdStorageController;
import com.ixtenix.inventory.navidad.core.storage.observers.ObserverUtil;
import com.ixtenix.inventory.navidad.o7.AdConfigTranslator;
import com.ixtenix.inventory.navidad.settings.NavidadSettingsActivity;
import com.ixtenix.inventory.navidad.settings.NavidadSettingsUtil;
import com.ixtenix.inventory.navidad.settings.debugui.DebugUiNavigationView;
import com.ixtenix.inventory.navidad.settings.debugui.logger.logback.LogbackLogProvider;
import com.ixtenix.inventory.navidad.settings.services.DebugAnalyticsService;
import com.ixtenix.inventory.navidad.settings.services.DebugAppContextService;
import com.ixtenix.inventory.navidad.settings.services.DebugLegislationService;
import com.ixtenix.inventory.navidad.settings.services.DebugRemoteConfigService;

import java.util.Map;
import java.util.Observer;

import org.json.JSONArray;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class O7AdsNavidadDebug extends O7AdsNavidad implements O7AdsDebug {

    private static final Logger LOGGER = LoggerFactory.getLogger("navidad");

    @Override
    public void initDebug(Context context,
                          RemoteConfigService remoteConfigService,
                          LegislationService legislationService,
                          AnalyticsService analyticsService,
                          AppContextService appContextService,
                          AdProviderService adProviderService) {
        // Each wrapper receives the service the host supplied, so the base class only ever sees
        // the debug versions; openSettings depends on DebugRemoteConfigService still exposing the
        // service it wraps.
        init(context,
             new DebugRemoteConfigService(context, remoteConfigService),
             new DebugLegislationService(context, legislationService),
             new DebugAnalyticsService(analyticsService),
             new DebugAppContextService(context, appContextService),
             adProviderService);
    }

    @Override
    public void openSettings(Context context) {
        Intent intent = new Intent(context, NavidadSettingsActivity.class);
        // The bundle is created outside the try block so the activity still opens if building the
        // config fails; it then carries no config string.
        Bundle bundle = new Bundle();

        try {
            RemoteConfigService remoteConfigService = appServices.getRemoteConfigService();

            AdConfigTranslator adConfigTranslator;
            // When the service is the debug wrapper, a new translator is built over the wrapped
            // service rather than the wrapper. The settings screen therefore reads its
            // configuration from that underlying service.
            if (remoteConfigService instanceof DebugRemoteConfigService) {
                RemoteConfigService originalRemoteConfigService = ((DebugRemoteConfigService) remoteConfigService).getOriginalRemoteConfigService();
                adConfigTranslator = new AdConfigTranslator(originalRemoteConfigService);
            } else {
                adConfigTranslator = appServices.getAdConfigTranslator();
            }

            // Any exception here, such as a JSONException or a null result from
            // getSettingsConfigJson, is caught below and only logged.
            JSONArray adConfig = NavidadSettingsUtil.getSettingsConfigJson(adConfigTranslator);
            bundle.putString(NavidadSettingsActivity.CONFIG_PROVIDER_DATA_KEY, adConfig.toString());

        } catch (Exception e) {
            LOGGER.error("openSettings", e);
        }

        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    public ViewGroup createDebugViewGroup(Activity activity,
                                          Map<AdUnits, O7AdsLoadCallback> loadCallbacks,
                                          Map<AdUnits, O7AdsShowCallback> showCallbacks) {
        // A new executor, named "dbglog" and built with the argument 1, is created on each call
        // and given only to the view returned here.
        GuavaTaskExecutor taskExecutor = new GuavaTaskExecutor("dbglog", 1);
        LogbackLogProvider logbackLogProvider = LogbackLogProvider.getInstance();
        return new DebugUiNavigationView(activity,
                                         this,
                                         loadCallbacks,
                                         showCallbacks,
                                         logbackLogProvider,
                                         taskExecutor);
    }

    public RemoteConfigService getRemoteConfigService() {
        return appServices.getRemoteConfigService();
    }

    public AppServices getAppServices() {
        return appServices;
    }

    public AdStorageController<DefaultBannerAdUnitResult> getDefaultBannerAdStorageControllerStorage() {
        return defaultBannerAdStorageController;
    }

    /**
     * Attaches the observer to this instance through ObserverUtil rather than to a storage
     * controller.
     */
    public void registerPauseResumeObserver(Observer observer) {
        ObserverUtil.addObserverToObservable(this, observer);
    }

    public AdStorageController<DefaultInterstitialAdUnitResult> getDefaultInterstitialAdStorageControllerStorage() {
        return defaultInterstitialAdStorageController;
    }

    public AdStorageController<DefaultRewardedAdUnitResult> getDefaultRewardedAdStorageControllerStorage() {
        return defaultRewardedAdStorageController;
    }

    /**
     * The same observer is added to all three storage controllers, so a single observer sees
     * banner, interstitial and rewarded storage changes.
     */
    public void registerStorageObserver(Observer observer) {
        defaultBannerAdStorageController.registerObserver(observer);
        defaultInterstitialAdStorageController.registerObserver(observer);
        defaultRewardedAdStorageController.registerObserver(observer);
    }

    /**
     * The cast assumes the inherited banner display controller is a
     * DefaultBannerAdDisplayController; any other type throws ClassCastException.
     */
    public void forceSwitchBanner() {
        ((DefaultBannerAdDisplayController) defaultBannerAdDisplayController).completeCurrentAd();
    }

}
