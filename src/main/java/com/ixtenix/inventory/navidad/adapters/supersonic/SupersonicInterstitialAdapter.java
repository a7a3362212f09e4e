/*
 * Adapts the IronSource demand-only interstitial SDK to the base interstitial adapter. loadAd
 * initialises the SDK once, pushes interest-based ad settings through the proxy and requests an ad
 * for the configured instance. The listener callbacks forward SDK events to the base class's
 * invoke methods. showAd checks readiness through the proxy before showing, and the placement data
 * parsed from extras in the constructor supplies the app and instance ids for every SDK call.
 */
package com.ixtenix.inventory.navidad.adapters.supersonic;

import android.app.Activity;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyInterstitialListener;
import com.ixtenix.inventory.api.core.AdAdapterShowErrors;
import com.ixtenix.inventory.navidad.AppServices;
import com.ixtenix.inventory.navidad.adapters.supersonic.placements.SupersonicPlacementData;
import com.ixtenix.inventory.navidad.ads.interstitials.InterstitialBaseAdAdapter;
import com.ixtenix.inventory.navidad.core.adapters.AdapterIbaStatus;
import com.ixtenix.inventory.navidad.core.adapters.dispatcher.AdAdapterCallbackDispatcher;
import com.ixtenix.inventory.navidad.core.adapters.filters.AdapterFilter;
import com.ixtenix.inventory.navidad.core.adapters.filters.context.SampleAdapterFilterContext;
import com.ixtenix.inventory.navidad.core.common.AdAdapterErrorMapper;
import com.ixtenix.inventory.navidad.core.common.AdShowError;
import com.ixtenix.inventory.navidad.core.common.TaskExecutorService;

import java.util.List;
import java.util.Map;

public class SupersonicInterstitialAdapter extends InterstitialBaseAdAdapter
        implements ISDemandOnlyInterstitialListener {

    /**
     * Holds the app id and instance id parsed from the extras map; loadAd and showAd read the
     * instance id on every call.
     */
    private SupersonicPlacementData adapterPlacements;

    private SupersonicProxy supersonicProxy;

    private SupersonicIbaConfigurator supersonicIbaConfigurator;

    /**
     * Static, so it is shared by every instance of this class: the SDK init for the interstitial
     * unit runs on the first loadAd of any instance, while the rewarded adapter keeps its own
     * separate flag.
     */
    private static boolean isInitialised = false;

    @Override
    public void cleanupAdapter() {
        LOGGER.debug("cleanupAdapter() - Invoked");
        // The proxy comes from the constructor, so the call is skipped when it was passed as null.
        if (supersonicProxy != null) {
            supersonicProxy.cleanupInterstitial();
        }
    }

    public SupersonicInterstitialAdapter(String adNetworkName, String placementName,
                                         boolean enabled, int loadTimeout,
                                         Map<String, String> extras, List<AdapterFilter> adapterFilters,
                                         AppServices appServices, TaskExecutorService taskExecutorService,
                                         AdAdapterErrorMapper adapterErrorMapper,
                                         AdAdapterCallbackDispatcher adAdapterCallbackDispatcher,
                                         SupersonicProxy supersonicProxy,
                                         SupersonicIbaConfigurator ironSourceIbaConfigurator) {
        super(adNetworkName, placementName, enabled, loadTimeout, adapterFilters,
                appServices, taskExecutorService, adapterErrorMapper, adAdapterCallbackDispatcher);

        this.supersonicProxy = supersonicProxy;
        this.supersonicIbaConfigurator = ironSourceIbaConfigurator;

        // parse extras map to POJO
        adapterPlacements = getRemoteConfigService().parseMapToClass(extras, SupersonicPlacementData.class);
    }

    /**
     * Gets consent, age and gender from the configurator and passes them to the proxy in one call,
     * mapping consent to IBA_SET_TO_TRUE or IBA_SET_TO_FALSE. It runs before each fresh load
     * request.
     */
    private void setIba() {
        boolean iba = isIba();
        boolean consent = supersonicIbaConfigurator.isConsent(iba, appServices, getAdNetworkName());
        int age = supersonicIbaConfigurator.getAge(iba, appServices, getAdNetworkName());
        String gender = supersonicIbaConfigurator.getGender(iba, appServices, getAdNetworkName());

        AdapterIbaStatus ibaStatus = consent ? AdapterIbaStatus.IBA_SET_TO_TRUE : AdapterIbaStatus.IBA_SET_TO_FALSE;

        supersonicProxy.setIba(ibaStatus, age, gender);
    }

    @Override
    public SampleAdapterFilterContext getFilterContext() {
        // Filters see whatever IBA status the proxy reports at the time of the call.
        return new SampleAdapterFilterContext.Builder()
                .networkName(getAdNetworkName())
                .adapterIbaStatus(supersonicProxy.getIbaStatus())
                .build();
    }

    @Override
    protected void loadAd(Activity activity) {
        LOGGER.debug("loadAd() - Entry");

        if (!isInitialised) {
            // The flag is set before init is called, so an init that throws is not attempted again
            // on later loads.
            isInitialised = true;
            supersonicProxy.init(adapterPlacements.getAppId(), IronSource.AD_UNIT.INTERSTITIAL, activity);
        }

        // If an ad for this instance is already ready, success is reported at once without a new
        // request. Otherwise the result arrives later through onInterstitialAdReady or
        // onInterstitialAdLoadFailed.
        if (!supersonicProxy.isInterstitialAdReady(adapterPlacements.getInstanceId())) {
            setIba();
            supersonicProxy.loadInterstitialAd(adapterPlacements.getInstanceId(), this);
        } else {
            invokeAdLoaded();
        }

        LOGGER.debug("loadAd() - Exit");
    }

    @Override
    public void onInterstitialAdClicked(String placementName) {
        LOGGER.debug("onInterstitialAdClicked() - Invoked");
        invokeAdClicked();
    }

    @Override
    public void onInterstitialAdClosed(String placementName) {
        LOGGER.debug("onInterstitialAdClosed() - Invoked");
        // Every close is reported as a dismissal with the flag true.
        invokeAdDismissed(true);
    }

    @Override
    public void onInterstitialAdLoadFailed(String placementName, IronSourceError error) {
        LOGGER.debug("onInterstitialAdLoadFailed() - Invoked");
        // The integer SDK code is turned into a decimal string, the form
        // SupersonicErrorMapper.mapError parses.
        invokeAdLoadFailed(Integer.toString(error.getErrorCode()), error.getErrorMessage());
    }

    @Override
    public void onInterstitialAdOpened(String placementName) {
        LOGGER.debug("onInterstitialAdOpened() - Invoked");
        invokeAdShownCallback();
    }

    @Override
    public void onInterstitialAdReady(String placementName) {
        LOGGER.debug("onInterstitialAdReady() - Invoked");
        invokeAdLoaded();
    }

    @Override
    public void onInterstitialAdShowFailed(String placementName, IronSourceError error) {
        LOGGER.debug("onInterstitialAdShowFailed() - Invoked");
        // Show failures are reported as OTHER with only the SDK message, so the SDK code is not
        // passed on.
        invokeAdShowFailed(new AdShowError(AdAdapterShowErrors.OTHER, error.getErrorMessage()));
    }

    @Override
    protected void showAd(Activity activity) {
        LOGGER.debug("showAd() - Entry");
        if (supersonicProxy != null &&
                supersonicProxy.isInterstitialAdReady(adapterPlacements.getInstanceId())) {
            // invokeAdShown fires before the SDK show call; the later onInterstitialAdOpened
            // callback raises invokeAdShownCallback separately.
            invokeAdShown();
            supersonicProxy.showInterstitialAd(adapterPlacements.getInstanceId());
        } else {
            // Reached both when the proxy is null and when no ad is ready for the instance.
            invokeAdShowFailed(AdAdapterShowErrors.AD_NOT_READY);
        }
        LOGGER.debug("showAd() - Exit");
    }
}
