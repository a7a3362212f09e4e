/*
 * Adapts a SuperAwesome interstitial placement to the interstitial base adapter. loadAd creates a
 * listener and has the shared proxy build and load an SAInterstitialAd. showAd asks the proxy to
 * play that object and reports either a show or a not-ready failure. The inner listener converts
 * SDK events into the base class callbacks. The ad and listener live from loadAd until
 * cleanupAdapter clears them, so a show is only possible after a load.
 */
package com.ixtenix.inventory.navidad.adapters.superawesome;

import android.app.Activity;

import com.ixtenix.inventory.api.core.AdAdapterShowErrors;
import com.ixtenix.inventory.navidad.AppServices;
import com.ixtenix.inventory.navidad.adapters.superawesome.placements.SuperawesomePlacementData;
import com.ixtenix.inventory.navidad.ads.interstitials.InterstitialBaseAdAdapter;
import com.ixtenix.inventory.navidad.core.adapters.dispatcher.AdAdapterCallbackDispatcher;
import com.ixtenix.inventory.navidad.core.adapters.filters.AdapterFilter;
import com.ixtenix.inventory.navidad.core.common.AdAdapterErrorMapper;
import com.ixtenix.inventory.navidad.core.common.TaskExecutorService;

import java.util.List;
import java.util.Map;

import tv.superawesome.sdk.publisher.SAEvent;
import tv.superawesome.sdk.publisher.SAInterface;
import tv.superawesome.sdk.publisher.SAInterstitialAd;

public class SuperawesomeInterstitialAdapter extends InterstitialBaseAdAdapter {

    private SAInterstitialAd interstitialAd;
    private SuperawesomePlacementData superawesomePlacementData;
    private SuperawesomeProxy superawesomeProxy;
    private SuperawesomeListener superawesomeListener;

    public SuperawesomeInterstitialAdapter(String id,
                                           String networkName,
                                           boolean isBackFillEnabled,
                                           int backFillPriority,
                                           List<AdapterFilter> filters,
                                           AppServices appServices,
                                           TaskExecutorService taskExecutorService,
                                           AdAdapterErrorMapper adAdapterErrorMapper,
                                           AdAdapterCallbackDispatcher adAdapterCallbackDispatcher,
                                           Map<String, String> placementDataMap,
                                           Map<String, Object> extrasMap,
                                           SuperawesomeProxy superawesomeProxy) {
        super(id, networkName, isBackFillEnabled, backFillPriority, filters, appServices, taskExecutorService, adAdapterErrorMapper, adAdapterCallbackDispatcher);
        // The placement id in this data is used three times: to load the ad, to check whether it
        // is available, and to play it.
        superawesomePlacementData = getRemoteConfigService().parseMapToClass(placementDataMap, SuperawesomePlacementData.class);
        this.superawesomeProxy = superawesomeProxy;
    }

    @Override
    protected void cleanupAdapter() {
        // After cleanup, showAd passes null to the proxy, which returns false, so the show is
        // reported as AD_NOT_READY.
        interstitialAd = null;
        superawesomeListener = null;
    }

    /**
     * Null before the first load and after cleanup; otherwise returns the listener created by the
     * latest loadAd.
     */
    public SAInterface getAdListener() {
        return superawesomeListener;
    }

    @Override
    protected void loadAd(Activity activity) {
        // A new listener is made for each load. The Activity is passed on to the proxy, which
        // initialises the SDK on first use, and the adapter does not keep it.
        superawesomeListener = new SuperawesomeListener();
        interstitialAd = superawesomeProxy.loadInterstitialAd(activity, superawesomePlacementData, superawesomeListener);
    }

    @Override
    protected void showAd(Activity activity) {
        // The proxy returns false when there is no ad object or the SDK reports no ad for this
        // placement id, and only then is AD_NOT_READY reported. Otherwise shown is reported right
        // after play has been called.
        if(!superawesomeProxy.showInterstitialAd(activity, interstitialAd, superawesomePlacementData)) {
            invokeAdShowFailed(AdAdapterShowErrors.AD_NOT_READY);
        } else {
            invokeAdShown();
        }
    }

    private class SuperawesomeListener implements SAInterface {

        @Override
        public void onEvent(int placementId, SAEvent event) {
            // A failure during playback arrives later as adFailedToShow and is reported as OTHER,
            // which is distinct from the AD_NOT_READY reported in showAd. Events without a case
            // are ignored.
            switch (event) {
                case adLoaded:
                    LOGGER.debug("adLoaded");
                    invokeAdLoaded();
                    break;
                case adEmpty:
                    LOGGER.debug("adEmpty");
                    invokeAdLoadFailed(null, "No fill");
                    break;
                case adFailedToLoad:
                    LOGGER.debug("adFailedToLoad");
                    // The failure message holds only the placement id, for example "PlacementId
                    // 123".
                    invokeAdLoadFailed(null, "PlacementId " + placementId);
                    break;
                case adShown:
                    LOGGER.debug("adShown()");
                    invokeAdShownCallback();
                    break;
                case adFailedToShow:
                    LOGGER.debug("adFailedToShow");
                    invokeAdShowFailed(AdAdapterShowErrors.OTHER);
                    break;
                case adClicked:
                    LOGGER.debug("adClicked");
                    invokeAdClicked();
                    break;
                case adClosed:
                    LOGGER.debug("adClosed");
                    invokeAdDismissed(true);
                    break;
            }
        }
    }
}
