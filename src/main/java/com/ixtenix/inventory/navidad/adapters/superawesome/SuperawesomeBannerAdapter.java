/*
 * Adapts a SuperAwesome banner placement to the banner base adapter. The constructor turns the
 * placement map into typed placement data. loadAd creates a listener and asks the shared proxy to
 * build and load an SABannerAd, and getAdView later hands that same object back to the proxy as
 * the view to display. SDK events reach the inner listener, which turns them into the base class's
 * invoke callbacks. The Activity is held only weakly between load and display, and cleanupAdapter
 * drops the ad, listener and reference so the next load starts from empty state.
 */
package com.ixtenix.inventory.navidad.adapters.superawesome;

import android.app.Activity;
import android.view.View;

import com.ixtenix.inventory.api.core.AdAdapterShowErrors;
import com.ixtenix.inventory.navidad.AppServices;
import com.ixtenix.inventory.navidad.adapters.superawesome.placements.SuperawesomePlacementData;
import com.ixtenix.inventory.navidad.ads.banners.BannerBaseAdAdapter;
import com.ixtenix.inventory.navidad.core.adapters.dispatcher.AdAdapterCallbackDispatcher;
import com.ixtenix.inventory.navidad.core.adapters.filters.AdapterFilter;
import com.ixtenix.inventory.navidad.core.adapters.filters.context.SampleAdapterFilterContext;
import com.ixtenix.inventory.navidad.core.common.AdAdapterErrorMapper;
import com.ixtenix.inventory.navidad.core.common.TaskExecutorService;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

import tv.superawesome.sdk.publisher.SABannerAd;
import tv.superawesome.sdk.publisher.SAEvent;
import tv.superawesome.sdk.publisher.SAInterface;

public class SuperawesomeBannerAdapter extends BannerBaseAdAdapter {

    private SABannerAd bannerAd;
    private SuperawesomePlacementData superawesomePlacementData;
    private SuperawesomeProxy superawesomeProxy;
    private SuperawesomeListener superawesomeListener;
    /**
     * Weak so a banner that is loaded but never shown does not keep the Activity alive; set only
     * in loadAd and cleared in cleanupAdapter.
     */
    private WeakReference<Activity> activityRef;

    public SuperawesomeBannerAdapter(String id,
                                     String networkName,
                                     boolean isBackFillEnabled,
                                     int backFillPriority,
                                     int waterfallWaitTimeoutMillis,
                                     int waterfallShowTimeoutMillis,
                                     List<AdapterFilter> filters,
                                     AppServices appServices,
                                     TaskExecutorService taskExecutorService,
                                     AdAdapterErrorMapper adAdapterErrorMapper,
                                     AdAdapterCallbackDispatcher adAdapterCallbackDispatcher,
                                     Map<String, String> placementDataMap,
                                     Map<String, Object> extrasMap,
                                     SuperawesomeProxy superawesomeProxy) {
        super(id, networkName, isBackFillEnabled, backFillPriority, waterfallWaitTimeoutMillis, waterfallShowTimeoutMillis, filters, appServices, taskExecutorService, adAdapterErrorMapper, adAdapterCallbackDispatcher);
        // Parsed once per adapter; the id in this data is what the proxy passes to the SDK at load
        // time.
        superawesomePlacementData = getRemoteConfigService().parseMapToClass(placementDataMap, SuperawesomePlacementData.class);
        this.superawesomeProxy = superawesomeProxy;
    }

    @Override
    protected void cleanupAdapter() {
        bannerAd = null;
        superawesomeListener = null;
        if (activityRef != null) {
            activityRef.clear();
            activityRef = null;
        }
    }

    /**
     * Returns the listener created by the latest loadAd, or null before the first load and after
     * cleanup.
     */
    public SAInterface getAdListener() {
        return superawesomeListener;
    }

    @Override
    protected View getAdView() {
        // activityRef is assigned only in loadAd, so this must run after a load and before
        // cleanup; if the Activity has been collected, the show fails with OTHER and no view is
        // returned.
        Activity activity = activityRef.get();
        if (activity == null) {
            invokeAdShowFailed(AdAdapterShowErrors.OTHER);
            return null;
        }
        // Shown is reported before the proxy is asked to play, and the proxy returns the banner
        // object whether or not it had an ad to play.
        invokeAdShown();
        return superawesomeProxy.showBannerAd(activity, bannerAd);
    }

    @Override
    protected SampleAdapterFilterContext getFilterContext() {
        // Filters receive the current value of numOfFetchCalls and the network name; for example,
        // a third fetch would give loadCount 3.
        return new SampleAdapterFilterContext.Builder()
                .loadCount(numOfFetchCalls.get())
                .networkName(getAdNetworkName())
                .build();
    }

    @Override
    public void loadAd(Activity activity) {
        // The base load runs first, and then each load gets a fresh weak reference, listener and
        // banner, replacing whatever an earlier load left.
        super.loadAd(activity);
        activityRef = new WeakReference<>(activity);
        superawesomeListener = new SuperawesomeListener();
        bannerAd = superawesomeProxy.loadBannerAd(activity, superawesomePlacementData, superawesomeListener);
    }

    private class SuperawesomeListener implements SAInterface {

        @Override
        public void onEvent(int placementId, SAEvent event) {
            // Load events end the load attempt as success or failure, and the remaining cases
            // follow display. Any event without a case, such as adEnded, is ignored here.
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
                    // The failure text carries only the SDK's placement id, for example
                    // "PlacementId 123", and no error code is passed.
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
                    // Banner dismissal passes false, whereas the interstitial and rewarded
                    // adapters pass true.
                    invokeAdDismissed(false);
                    break;
            }
        }
    }
}
