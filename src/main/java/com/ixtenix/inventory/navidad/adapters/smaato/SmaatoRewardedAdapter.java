/*
 * Bridges the Smaato rewarded SDK to the shared rewarded adapter lifecycle. Each loadAd
 * initialises the SDK through the shared proxy, applies GDPR settings, creates a new listener and
 * requests a rewarded ad for the placement parsed from supportedAds in the constructor. The
 * listener stores the loaded ad, which showAd needs, and maps SDK events onto base-class
 * callbacks, including a completion callback when the reward is granted. cleanupAdapter clears the
 * ad and listener, so a later show reports not ready until another load succeeds.
 */
package com.ixtenix.inventory.navidad.adapters.smaato;

import android.app.Activity;

import com.ixtenix.inventory.api.core.AdAdapterShowErrors;
import com.ixtenix.inventory.navidad.AppServices;
import com.ixtenix.inventory.navidad.adapters.smaato.placements.SmaatoPlacementData;
import com.ixtenix.inventory.navidad.ads.rewarded.RewardedBaseAdAdapter;
import com.ixtenix.inventory.navidad.core.adapters.dispatcher.AdAdapterCallbackDispatcher;
import com.ixtenix.inventory.navidad.core.adapters.filters.AdapterFilter;
import com.ixtenix.inventory.navidad.core.common.AdAdapterErrorMapper;
import com.ixtenix.inventory.navidad.core.common.AdAdapterShowErrorMapper;
import com.ixtenix.inventory.navidad.core.common.AdShowError;
import com.ixtenix.inventory.navidad.core.common.TaskExecutorService;
import com.smaato.sdk.rewarded.EventListener;
import com.smaato.sdk.rewarded.RewardedError;
import com.smaato.sdk.rewarded.RewardedInterstitialAd;
import com.smaato.sdk.rewarded.RewardedRequestError;

import java.util.List;
import java.util.Map;

public class SmaatoRewardedAdapter extends RewardedBaseAdAdapter {

    /**
     * Converts Smaato rewarded error names into AdShowError values for onAdError.
     */
    private AdAdapterShowErrorMapper adAdapterShowErrorMapper;
    private SmaatoProxy smaatoProxy;
    private SmaatoIbaConfigurator smaatoIbaConfigurator;
    /**
     * Parsed once in the constructor; every rewarded load request uses its placement.
     */
    private SmaatoPlacementData smaatoPlacementData;
    /**
     * Written only by onAdLoaded and cleared in cleanupAdapter; while null, showAd reports
     * AD_NOT_READY.
     */
    private RewardedInterstitialAd rewardedAd;
    /**
     * A fresh instance is created on each loadAd.
     */
    private EventListener smaatoListener;

    public SmaatoRewardedAdapter(String identifier,
                                 String name,
                                 boolean enabled,
                                 int frequencyCap,
                                 List<AdapterFilter> filters,
                                 AppServices appServices,
                                 TaskExecutorService taskExecutorService,
                                 AdAdapterErrorMapper errorMapper,
                                 AdAdapterShowErrorMapper adAdapterShowErrorMapper,
                                 AdAdapterCallbackDispatcher adAdapterCallbackDispatcher,
                                 Map<String, String> supportedAds,
                                 Map<String, Object> networkData,
                                 SmaatoProxy smaatoProxy,
                                 SmaatoIbaConfigurator smaatoIbaConfigurator) {
        super(identifier, name, enabled, frequencyCap, filters, appServices, taskExecutorService, errorMapper,
                adAdapterCallbackDispatcher);
        // Maps the supportedAds key-value pairs onto SmaatoPlacementData fields through the base
        // class's remote config service.
        smaatoPlacementData = getRemoteConfigService().parseMapToClass(supportedAds, SmaatoPlacementData.class);
        this.smaatoProxy = smaatoProxy;
        this.smaatoIbaConfigurator = smaatoIbaConfigurator;
        this.adAdapterShowErrorMapper = adAdapterShowErrorMapper;
    }

    @Override
    protected void cleanupAdapter() {
        rewardedAd = null;
        smaatoListener = null;
    }

    /**
     * Returns null before the first loadAd and again after cleanupAdapter.
     */
    public EventListener getAdListener() {
        return smaatoListener;
    }

    @Override
    protected void loadAd(Activity activity) {
        // After the first successful initialisation, the proxy's static flag turns this call into
        // a no-op.
        smaatoProxy.init(activity);
        // Consent is updated before the request below, so the request is made after the current
        // GDPR settings have been applied.
        smaatoIbaConfigurator.updateGDPR(activity, appServices, smaatoProxy, isIba(), getAdNetworkName());
        smaatoListener = new SmaatoListener();
        smaatoProxy.loadRewardedAd(smaatoListener, smaatoPlacementData);
    }

    @Override
    protected void showAd(Activity activity) {
        // Catches a show before any onAdLoaded, or after cleanupAdapter has cleared the stored ad.
        if (rewardedAd == null) {
            invokeAdShowFailed(AdAdapterShowErrors.AD_NOT_READY);
            return;
        }
        // The base class is notified before the SDK is asked to show; the activity is not passed
        // on, because the rewarded show call takes none.
        invokeAdShown();
        smaatoProxy.showRewardedAd(rewardedAd);
    }

    private class SmaatoListener implements EventListener {

        @Override
        public void onAdLoaded(RewardedInterstitialAd rewardedInterstitialAd) {
            LOGGER.debug("onAdLoaded() - Invoked");
            // No parameter shadows the field here, so the outer field is assigned directly.
            rewardedAd = rewardedInterstitialAd;
            invokeAdLoaded();
        }

        @Override
        public void onAdFailedToLoad(RewardedRequestError rewardedRequestError) {
            LOGGER.debug("onAdFailedToLoad(errorCode - {}) - Invoked", rewardedRequestError.getRewardedError().name());
            // The error enum's name is passed as the code and its toString as the message.
            invokeAdLoadFailed(rewardedRequestError.getRewardedError().name(),rewardedRequestError.getRewardedError().toString() );
        }

        @Override
        public void onAdError(RewardedInterstitialAd rewardedInterstitialAd, RewardedError rewardedError) {
            LOGGER.debug("onAdFailedToLoad(errorCode - {}) - Invoked", rewardedError.name());
            // Errors reported for an already loaded ad become show failures, mapped from the error
            // enum's name and text.
            AdShowError error = adAdapterShowErrorMapper.mapShowError(rewardedError.name(), rewardedError.toString());
            invokeAdShowFailed(error);
        }

        /**
         * Expiry is ignored entirely: nothing is logged and the stored ad is kept.
         */
        @Override
        public void onAdTTLExpired(RewardedInterstitialAd rewardedInterstitialAd) {

        }

        @Override
        public void onAdStarted(RewardedInterstitialAd rewardedInterstitialAd) {
            LOGGER.debug("onAdOpened() - Invoked");
            // Raised when playback starts, separate from invokeAdShown raised in showAd.
            invokeAdShownCallback();
        }

        @Override
        public void onAdClicked(RewardedInterstitialAd rewardedInterstitialAd) {
            LOGGER.debug("onAdClicked() - Invoked");
            invokeAdClicked();
        }

        @Override
        public void onAdClosed(RewardedInterstitialAd rewardedInterstitialAd) {
            LOGGER.debug("onAdClosed() - Invoked");
            // true is passed on every close, whether or not onAdReward fired before it.
            invokeAdDismissed(true);
        }

        @Override
        public void onAdReward(RewardedInterstitialAd rewardedInterstitialAd) {
            LOGGER.debug("onAdReward() - Invoked");
            // The reward event is reported to the base class as completion of the ad.
            invokeAdCompleted();
        }
    }
}
