/*
 * Loads and shows Audience Network rewarded videos for the mediation layer, following the same
 * flow as the interstitial adapter. loadAd gets a RewardedVideoAd from FacebookProxy for the
 * configured placement and registers this object as both the listener and the init listener.
 * showAd plays the video only when the proxy reports it loaded. Completion, impression, close,
 * error, load and click callbacks from the SDK map onto the base class's invoke methods, and
 * cleanupAdapter destroys and clears the held ad.
 */
package com.ixtenix.inventory.navidad.adapters.facebook;

import android.app.Activity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.ixtenix.inventory.api.core.AdAdapterShowErrors;
import com.ixtenix.inventory.navidad.AppServices;
import com.ixtenix.inventory.navidad.adapters.facebook.data.FacebookPayloadData;
import com.ixtenix.inventory.navidad.adapters.facebook.data.FacebookPlacementData;
import com.ixtenix.inventory.navidad.ads.rewarded.RewardedBaseAdAdapter;
import com.ixtenix.inventory.navidad.core.adapters.dispatcher.AdAdapterCallbackDispatcher;
import com.ixtenix.inventory.navidad.core.adapters.filters.AdapterFilter;
import com.ixtenix.inventory.navidad.core.common.AdAdapterErrorMapper;
import com.ixtenix.inventory.navidad.core.common.TaskExecutorService;

import java.util.List;
import java.util.Map;

public class FacebookRewardedAdapter extends RewardedBaseAdAdapter
        implements RewardedVideoAdListener, AudienceNetworkAds.InitListener {

    /**
     * Holds the last ad returned by the proxy; it is null before the first load and after cleanup.
     */
    private RewardedVideoAd rewardedVideoAd;
    private FacebookProxy facebookProxy;

    private FacebookPlacementData adapterPlacements;
    private FacebookPayloadData adapterPayload;

    public FacebookRewardedAdapter(String adapterId, String networkName, boolean enabled,
                                   int priority, Map<String, String> placements, Map<String, Object> data,
                                   List<AdapterFilter> classicAdapterFilters, AppServices appServices, TaskExecutorService taskExecutorService,
                                   AdAdapterErrorMapper adaptersErrorMapper,
                                   AdAdapterCallbackDispatcher adAdapterCallbackDispatcher,
                                   FacebookProxy facebookProxy) {
        super(adapterId, networkName, enabled, priority, classicAdapterFilters, appServices, taskExecutorService, adaptersErrorMapper,
                adAdapterCallbackDispatcher);

        this.facebookProxy = facebookProxy;

        adapterPlacements = getRemoteConfigService().parseMapToClass(placements, FacebookPlacementData.class);
        adapterPayload = getRemoteConfigService().parseMapToClass(data, FacebookPayloadData.class);
    }

    @Override
    public void cleanupAdapter() {
        LOGGER.debug("cleanupAdapter() - Invoked");

        // The null check lets cleanup run more than once without error.
        if (rewardedVideoAd != null) {
            rewardedVideoAd.destroy();
            rewardedVideoAd = null;
        }
    }

    @Override
    public void loadAd(Activity activity) {
        LOGGER.debug("loadAd() - Entry");

        // Each call replaces the stored ad with a new one for the configured placement.
        rewardedVideoAd = facebookProxy.loadRewardedAd(activity, adapterPlacements.getPlacement(), this, this);

        LOGGER.debug("loadAd() - Exit");
    }

    @Override
    protected void showAd(Activity activity) {
        LOGGER.debug("showAd() - Entry");

        // Readiness comes from the proxy. If it reports the ad not loaded, AD_NOT_READY is
        // reported and the SDK is not asked to play.
        if (facebookProxy.isRewardedLoaded(rewardedVideoAd)) {
            // Showing is reported to the base class before the SDK plays the video; the impression
            // callback later gives the second, callback-side signal.
            invokeAdShown();

            facebookProxy.showRewardedAd(rewardedVideoAd);
        } else {
            invokeAdShowFailed(AdAdapterShowErrors.AD_NOT_READY);
        }

        LOGGER.debug("showAd() - Exit");
    }

    @Override
    public void onRewardedVideoCompleted() {
        LOGGER.debug("onRewardedVideoCompleted() - Invoked");

        // Completion is forwarded as its own event, separate from onRewardedVideoClosed, which
        // reports the dismissal.
        invokeAdCompleted();
    }

    @Override
    public void onAdClicked(Ad ad) {
        LOGGER.debug("onAdClicked() - Invoked");

        invokeAdClicked();
    }

    @Override
    public void onLoggingImpression(Ad ad) {
        LOGGER.debug("onLoggingImpression() - Invoked");

        // Unlike the interstitial adapter, here the SDK impression is what triggers the shown
        // callback.
        invokeAdShownCallback();
    }

    @Override
    public void onRewardedVideoClosed() {
        LOGGER.debug("onRewardedVideoClosed() - Invoked");

        invokeAdDismissed(true);
    }

    @Override
    public void onError(Ad ad, AdError error) {
        LOGGER.debug("onError() - Invoked");

        LOGGER.debug("facebook load failed: {}, message = {}", error.getErrorCode(), error.getErrorMessage());
        // The code is turned into a string by concatenation, so 7 becomes "7". Every SDK error on
        // this ad is reported as a load failure.
        invokeAdLoadFailed(error.getErrorCode() + "", error.getErrorMessage());
    }

    @Override
    public void onAdLoaded(Ad ad) {
        LOGGER.debug("onAdLoaded() - Invoked");

        invokeAdLoaded();
    }

    @Override
    public void onInitialized(AudienceNetworkAds.InitResult initResult) {
        LOGGER.debug("onInitialized() - Invoked");

        // The init result is only logged; no state depends on it.
        LOGGER.debug("Facebook initiated: {}, message = {}", initResult.isSuccess(), initResult.getMessage());
    }
}
