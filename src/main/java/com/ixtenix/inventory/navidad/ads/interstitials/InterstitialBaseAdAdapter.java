/*
 * Base for interstitial adapters built on BaseAdAdapter. It passes all configuration to the
 * superclass and offers a filter context that carries only the network name. showNewAd first
 * checks through the executor that it is on the main thread, then stores the show callback, then
 * hands off to the subclass's showAd.
 */
package com.ixtenix.inventory.navidad.ads.interstitials;

import android.app.Activity;

import com.ixtenix.inventory.navidad.AppServices;
import com.ixtenix.inventory.navidad.core.adapters.AdAdapterShowCallback;
import com.ixtenix.inventory.navidad.core.adapters.BaseAdAdapter;
import com.ixtenix.inventory.navidad.core.adapters.dispatcher.AdAdapterCallbackDispatcher;
import com.ixtenix.inventory.navidad.core.adapters.filters.AdapterFilter;
import com.ixtenix.inventory.navidad.core.adapters.filters.context.SampleAdapterFilterContext;
import com.ixtenix.inventory.navidad.core.common.AdAdapterErrorMapper;
import com.ixtenix.inventory.navidad.core.common.TaskExecutorService;

import java.util.List;

public abstract class InterstitialBaseAdAdapter extends BaseAdAdapter implements InterstitialAdAdapter {

    public InterstitialBaseAdAdapter(String adNetworkName, String adNetworkAppKey, boolean swappableRequested, int priority, List<AdapterFilter> adapterFilters, AppServices appServices, TaskExecutorService taskExecutorService, AdAdapterErrorMapper adapterErrorMapper, AdAdapterCallbackDispatcher adAdapterCallbackDispatcher) {
        super(adNetworkName, adNetworkAppKey, swappableRequested, priority, adapterFilters, appServices, taskExecutorService, adapterErrorMapper, adAdapterCallbackDispatcher);
    }

    protected abstract void showAd(Activity activity);

    @Override
    public SampleAdapterFilterContext getFilterContext() {
        // A new context is built on each call, and only the network name is set, so filters see
        // nothing else about this adapter.
        return new SampleAdapterFilterContext.Builder().networkName(getAdNetworkName()).build();
    }

    public void showNewAd(Activity activity, AdAdapterShowCallback adapterShowCallback) {
        // Checked before the callback is stored or the ad is shown, so both steps happen after the
        // main-thread check.
        taskExecutorService.ensureMainThread();

        // The callback is registered before showAd so that events raised while the ad is showing
        // can reach it.
        setAdAdapterShowCallback(adapterShowCallback);

        showAd(activity);
    }
}
