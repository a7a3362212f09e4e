/*
 * Connects a rewarded ad slot in the base adapter lifecycle to a FullpageAdProviderProxy passed in
 * from outside. loadAd, showAd and cleanupAdapter each hand their work to the proxy. Every load
 * passes the one ProxyCallback built in the constructor, and that callback relays the proxy's
 * events to the base class's invoke methods. The shape matches the interstitial adapter, except
 * that a reward reported by the proxy becomes invokeAdCompleted, apart from the close that becomes
 * a dismissal.
 */
package com.ixtenix.inventory.navidad.adapters.external;

import android.app.Activity;

import com.ixtenix.inventory.api.adapter.AdProviderProxyCallback;
import com.ixtenix.inventory.api.adapter.FullpageAdProviderProxy;
import com.ixtenix.inventory.api.core.AdAdapterLoadErrors;
import com.ixtenix.inventory.api.core.AdAdapterShowErrors;
import com.ixtenix.inventory.navidad.AppServices;
import com.ixtenix.inventory.navidad.ads.rewarded.RewardedBaseAdAdapter;
import com.ixtenix.inventory.navidad.core.adapters.dispatcher.AdAdapterCallbackDispatcher;
import com.ixtenix.inventory.navidad.core.adapters.filters.AdapterFilter;
import com.ixtenix.inventory.navidad.core.common.AdAdapterErrorMapper;
import com.ixtenix.inventory.navidad.core.common.AdAdapterShowErrorMapper;
import com.ixtenix.inventory.navidad.core.common.TaskExecutorService;

import java.util.List;

public class ExternalRewardedAdapter extends RewardedBaseAdAdapter {

    //region [Data members]

    private FullpageAdProviderProxy proxy;

    private ExternalIbaConfigurator ibaConfigurator;

    /**
     * Built once in the constructor and reused for every load, so events from any load route back
     * to this adapter.
     */
    private AdProviderProxyCallback callback;

    /**
     * Used only for show failures; load failures pass the enum name unmapped.
     */
    private AdAdapterShowErrorMapper showErrorMapper;

    //endregion

    public ExternalRewardedAdapter(String zoneId,
                                   String provider,
                                   boolean isShowEnabled,
                                   int index,
                                   List<AdapterFilter> adapterFilterList,
                                   AppServices appServices,
                                   TaskExecutorService taskExecutorService,
                                   AdAdapterErrorMapper adapterErrorMapper,
                                   AdAdapterShowErrorMapper showErrorMapper,
                                   AdAdapterCallbackDispatcher callbackDispatcher,
                                   FullpageAdProviderProxy proxy,
                                   ExternalIbaConfigurator ibaConfigurator) {

        super(zoneId, provider, isShowEnabled, index, adapterFilterList, appServices, taskExecutorService, adapterErrorMapper, callbackDispatcher);

        this.proxy = proxy;
        this.ibaConfigurator = ibaConfigurator;
        this.showErrorMapper = showErrorMapper;

        // An inner-class instance, so its handlers call this adapter's invoke methods.
        callback = new ProxyCallback();
    }

    @Override
    protected void cleanupAdapter()
    {
        LOGGER.debug("cleanupAdapter() - Entry");

        // Only the proxy is released; the callback stays set, so a later loadAd passes the same
        // instance again.
        proxy.clean();

        LOGGER.debug("cleanupAdapter() - Exit");
    }

    @Override
    protected void loadAd(Activity activity) {
        LOGGER.debug("loadAd() - Entry");

        // Nothing is reported from here; the outcome arrives when the proxy calls adLoaded or
        // adLoadFailed.
        proxy.load(activity, callback);

        LOGGER.debug("loadAd() - Exit");
    }

    @Override
    protected void showAd(Activity activity) {
        LOGGER.debug("showAd() - Entry");

        // The base class is told the show started before the proxy shows, so impression, reward,
        // close or failure events from the proxy come after it.
        invokeAdShown();

        proxy.show(activity);

        LOGGER.debug("showAd() - Exit");
    }

    //region [Callback]

    private class ProxyCallback implements AdProviderProxyCallback {

        @Override
        public void adClicked() {
            LOGGER.debug("adClicked() - Invoked");

            invokeAdClicked();
        }

        @Override
        public void adClosed() {
            LOGGER.debug("adClosed() - Invoked");

            // A close from the proxy is reported as a dismissal with true, apart from any reward
            // already passed through adRewarded.
            invokeAdDismissed(true);
        }

        @Override
        public void adImpression() {
            LOGGER.debug("adImpression() - Invoked");

            // The shown callback is driven by the proxy's impression, not by showAd.
            invokeAdShownCallback();
        }

        @Override
        public void adLoadFailed(AdAdapterLoadErrors error, String reason) {
            LOGGER.debug("adLoadFailed() - Invoked");

            // The error string is the enum constant's declared name, with the proxy's reason text
            // unmapped.
            invokeAdLoadFailed(error.name(), reason);
        }

        @Override
        public void adLoaded() {
            LOGGER.debug("adLoaded() - Invoked");

            invokeAdLoaded();
        }

        @Override
        public void adRewarded() {
            LOGGER.debug("adRewarded() - Invoked");

            // The proxy's reward event is what marks the ad completed; a close alone never calls
            // invokeAdCompleted.
            invokeAdCompleted();
        }

        @Override
        public void adShowFailed(AdAdapterShowErrors error, String reason) {
            LOGGER.debug("adShowFailed() - Invoked");

            // showErrorMapper combines the enum's reason with the proxy's text into the failure
            // value that is passed on.
            invokeAdShowFailed(showErrorMapper.mapShowError(error.getReason(), reason));
        }
    }

    //endregion
}
