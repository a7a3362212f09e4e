/*
 * Gives rewarded adapters the base adapter's load flow and adds the show entry point. showNewAd
 * checks the thread, registers the show callback with the dispatcher, then hands off to the
 * subclass's showAd. The filters see only the network name.
 */
package com.ixtenix.inventory.navidad.ads.rewarded;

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

/**
 * Base for rewarded video adapters, shown like the interstitials: the subclass implements only
 * showAd, and the filter context carries just the network name.
 */
public abstract class RewardedBaseAdAdapter extends BaseAdAdapter {

    public RewardedBaseAdAdapter(String adProviderId, String adNetworkName, boolean iba, int adapterLoadTimeoutSecs,
                                 List<AdapterFilter> adapterFilters, AppServices appServices, TaskExecutorService taskExecutorService,
                                 AdAdapterErrorMapper adapterErrorMapper, AdAdapterCallbackDispatcher adAdapterCallbackDispatcher) {
        super(adProviderId, adNetworkName, iba, adapterLoadTimeoutSecs, adapterFilters, appServices, taskExecutorService,
                adapterErrorMapper, adAdapterCallbackDispatcher);
    }

    protected abstract void showAd(Activity activity);

    @Override
    public SampleAdapterFilterContext getFilterContext() {
        // A new context is built on each call; no field but the network name is set, so filters
        // that read anything else find it unset.
        return new SampleAdapterFilterContext.Builder().networkName(getAdNetworkName()).build();
    }

    public void showNewAd(Activity activity, AdAdapterShowCallback adapterShowCallback) {
        taskExecutorService.ensureMainThread();
        // The callback has to be in place before showAd runs, because a subclass may report shown
        // or failed from inside showAd, and those reports reach this callback through the
        // dispatcher.
        setAdAdapterShowCallback(adapterShowCallback);
        showAd(activity);
    }
}
