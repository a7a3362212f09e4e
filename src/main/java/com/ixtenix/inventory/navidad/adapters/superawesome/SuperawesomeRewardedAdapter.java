/*
 * Adapts a SuperAwesome video placement to the rewarded base adapter. loadAd creates a listener
 * and has the shared proxy build and load an SAVideoAd. showAd asks the proxy to play it and
 * reports either a show or a not-ready failure. The inner listener converts SDK events into base
 * callbacks, including completion when the video ends. The video ad and listener live from loadAd
 * until cleanupAdapter clears them.
 */
package com.ixtenix.inventory.navidad.adapters.superawesome;

import android.app.Activity;

import com.ixtenix.inventory.api.core.AdAdapterShowErrors;
import com.ixtenix.inventory.navidad.AppServices;
import com.ixtenix.inventory.navidad.adapters.superawesome.placements.SuperawesomePlacementData;
import com.ixtenix.inventory.navidad.ads.rewarded.RewardedBaseAdAdapter;
import com.ixtenix.inventory.navidad.core.adapters.dispatcher.AdAdapterCallbackDispatcher;
import com.ixtenix.inventory.navidad.core.adapters.filters.AdapterFilter;
import com.ixtenix.inventory.navidad.core.common.AdAdapterErrorMapper;
import com.ixtenix.inventory.navidad.core.common.TaskExecutorService;

import java.util.List;
import java.util.Map;

import tv.superawesome.sdk.publisher.SAEvent;
import tv.superawesome.sdk.publisher.SAInterface;
import tv.superawesome.sdk.publisher.SAVideoAd;

public class SuperawesomeRewardedAdapter extends RewardedBaseAdAdapter {

    private SAVideoAd videoAd;
    private SuperawesomePlacementData superawesomePlacementData;
    private SuperawesomeProxy superawesomeProxy;
    private SuperawesomeListener superawesomeListener;

    public SuperawesomeRewardedAdapter(String id,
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
        // Parsed once; its id is used for loading, for the availability check and for play.
        superawesomePlacementData = getRemoteConfigService().parseMapToClass(placementDataMap, SuperawesomePlacementData.class);
        this.superawesomeProxy = superawesomeProxy;

    }

    @Override
    protected void cleanupAdapter() {
        // After this, showAd hands null to the proxy, which returns false, so the show is reported
        // as AD_NOT_READY.
        videoAd = null;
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
        superawesomeListener = new SuperawesomeListener();
        // Each load replaces the listener and video object. The proxy initialises the SDK first if
        // no earlier load has done so.
        videoAd = superawesomeProxy.loadRewardedAd(activity, superawesomePlacementData, superawesomeListener);
    }

    @Override
    protected void showAd(Activity activity) {
        // A false result means there was no video object or no ad available for the placement id.
        // In that case AD_NOT_READY is reported and shown is not reported.
        if(!superawesomeProxy.showRewardedAd(activity, videoAd, superawesomePlacementData)) {
            invokeAdShowFailed(AdAdapterShowErrors.AD_NOT_READY);
        } else {
            invokeAdShown();
        }
    }

    private class SuperawesomeListener implements SAInterface {

        @Override
        public void onEvent(int placementId, SAEvent event) {
            // Same mapping as the other adapters plus adEnded; any event without a case is
            // ignored.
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
                    // The failure text carries only the placement id, for example "PlacementId
                    // 123", and no error code.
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
                // adEnded is handled only in this adapter, where it reports completion. Unlike the
                // other cases, it writes no debug log line.
                case adEnded:
                    invokeAdCompleted();
                    break;
                case adClosed:
                    LOGGER.debug("adClosed");
                    // Dismissal passes true, as the interstitial does, whereas the banner passes
                    // false.
                    invokeAdDismissed(true);
                    break;
            }
        }
    }
}
