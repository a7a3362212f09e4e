/*
 * Connects a native ad slot in the base adapter lifecycle to a NativeAdProviderProxy that is given
 * the caller's placeholder views at show time. Each loadAd makes a new ProxyCallback and passes it
 * to the proxy, and the proxy's events come back through it into the base class's invoke methods.
 * showAd passes the activity and placeholder views to the proxy. closeAd lets the host report a
 * dismissal directly, and cleanupAdapter releases the proxy and drops the callback reference.
 */
package com.ixtenix.inventory.navidad.adapters.external;

import android.app.Activity;

import com.ixtenix.inventory.api.adapter.AdProviderProxyCallback;
import com.ixtenix.inventory.api.adapter.NativeAdPlaceholderViews;
import com.ixtenix.inventory.api.adapter.NativeAdProviderProxy;
import com.ixtenix.inventory.api.core.AdAdapterLoadErrors;
import com.ixtenix.inventory.api.core.AdAdapterShowErrors;
import com.ixtenix.inventory.navidad.AppServices;
import com.ixtenix.inventory.navidad.ads.natives.NativeBaseAdAdapter;
import com.ixtenix.inventory.navidad.core.adapters.AdAdapterShowCallback;
import com.ixtenix.inventory.navidad.core.adapters.dispatcher.AdAdapterCallbackDispatcher;
import com.ixtenix.inventory.navidad.core.adapters.filters.AdapterFilter;
import com.ixtenix.inventory.navidad.core.common.AdAdapterErrorMapper;
import com.ixtenix.inventory.navidad.core.common.AdAdapterShowErrorMapper;
import com.ixtenix.inventory.navidad.core.common.TaskExecutorService;

import java.util.List;

public class ExternalNativeAdapter extends NativeBaseAdAdapter {

    //region [Data members]

    private NativeAdProviderProxy proxy;

    private ExternalIbaConfigurator ibaConfigurator;

    /**
     * Null until the first loadAd and again after cleanupAdapter; each load replaces it with a new
     * instance.
     */
    private AdProviderProxyCallback callback;

    /**
     * Used only for show failures; load failures pass the enum name unmapped.
     */
    private AdAdapterShowErrorMapper showErrorMapper;

    //endregion

    public ExternalNativeAdapter(
            String zoneId,
            String provider,
            boolean isShowEnabled,
            int index,
            List<AdapterFilter> adapterFilterList,
            AppServices appServices,
            TaskExecutorService taskExecutorService,
            AdAdapterErrorMapper adapterErrorMapper,
            AdAdapterShowErrorMapper showErrorMapper,
            AdAdapterCallbackDispatcher callbackDispatcher,
            NativeAdProviderProxy proxy,
            ExternalIbaConfigurator ibaConfigurator) {

        super(zoneId, provider, isShowEnabled, index, adapterFilterList, appServices, taskExecutorService, adapterErrorMapper, callbackDispatcher);

        this.proxy = proxy;
        this.ibaConfigurator = ibaConfigurator;
        this.showErrorMapper = showErrorMapper;
    }

    @Override
    protected void cleanupAdapter()
    {
        LOGGER.debug("cleanupAdapter() - Entry");

        // The proxy is released before the callback reference is cleared.
        proxy.clean();

        // After this the field is null, which is harmless because loadAd always creates a new
        // callback before calling the proxy.
        callback = null;

        LOGGER.debug("cleanupAdapter() - Exit");
    }

    @Override
    public void closeAd() {
        LOGGER.debug("closeAd() - Invoked");

        // Reports the dismissal with the same true flag as the proxy's adClosed path; the proxy
        // itself is not called here.
        invokeAdDismissed(true);
    }

    @Override
    protected void loadAd(Activity activity) {
        LOGGER.debug("loadAd() - Entry");

        // A new instance for every load, unlike the full-page adapters, which reuse one built in
        // the constructor.
        callback = new ProxyCallback();

        // The load result reaches the base class only later, through adLoaded or adLoadFailed on
        // this callback.
        proxy.load(activity, callback);

        LOGGER.debug("loadAd() - Exit");
    }

    @Override
    protected void showAd(Activity activity, AdAdapterShowCallback adShowCallback, NativeAdPlaceholderViews adPlaceholderViews) {
        LOGGER.debug("showAd() - Entry");

        // The base class hears that the show started before the proxy fills the placeholder views,
        // so the proxy's later events follow it.
        invokeAdShown();

        proxy.show(activity, adPlaceholderViews);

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

            // Both a proxy close and a host call to closeAd end in invokeAdDismissed(true), so
            // either path can report the dismissal.
            invokeAdDismissed(true);
        }

        @Override
        public void adImpression() {
            LOGGER.debug("adImpression() - Invoked");

            // The shown callback comes from the proxy's impression event, separate from the
            // invokeAdShown call in showAd.
            invokeAdShownCallback();
        }

        @Override
        public void adLoadFailed(AdAdapterLoadErrors error, String reason) {
            LOGGER.debug("adLoadFailed() - Invoked");

            // The error string is the enum constant's declared name, passed with the proxy's
            // reason text.
            invokeAdLoadFailed(error.name(), reason);
        }

        @Override
        public void adLoaded() {
            LOGGER.debug("adLoaded() - Invoked");

            invokeAdLoaded();
        }

        @Override
        public void adRewarded() {
            // Native ads dispatch nothing for a reward event; it is only logged.
            LOGGER.debug("adRewarded() - Invoked");
        }

        @Override
        public void adShowFailed(AdAdapterShowErrors error, String reason) {
            LOGGER.debug("adShowFailed() - Invoked");

            // showErrorMapper turns the enum's reason plus the proxy's text into the value that
            // invokeAdShowFailed takes.
            invokeAdShowFailed(showErrorMapper.mapShowError(error.getReason(), reason));
        }
    }

    //endregion
}
