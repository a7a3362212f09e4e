/*
 * Lets an ironSource config fall back to the app's offline banner, with all behaviour coming from
 * OfflineBannerAdapter.
 */
package com.ixtenix.inventory.navidad.adapters.ironsource;

import com.ixtenix.inventory.navidad.AppServices;
import com.ixtenix.inventory.navidad.adapters.offline.OfflineBannerAdapter;
import com.ixtenix.inventory.navidad.core.adapters.dispatcher.AdAdapterCallbackDispatcher;
import com.ixtenix.inventory.navidad.core.adapters.filters.AdapterFilter;
import com.ixtenix.inventory.navidad.core.common.AdAdapterErrorMapper;
import com.ixtenix.inventory.navidad.core.common.TaskExecutorService;

import java.util.List;
import java.util.Map;

/**
 * An ironSource config's OFFLINE banner: the app's own offline banner (no SDK, no placement), as
 * the offline factory makes it.
 */
class IronSourceMediationOfflineBannerAdapter extends OfflineBannerAdapter {
    /**
     * Package-private, so only code in this package can build it. The arguments go to the
     * superclass unchanged and in the same order, and no placements map is taken, since the
     * offline banner reads none.
     */
    IronSourceMediationOfflineBannerAdapter(String adProviderId, String sdkId, boolean isIba, int adapterLoadTimeoutSecs,
                                            int adapterReloadIntervalSecs, int adapterRefreshIntervalSecs,
                                            Map<String, Object> payloadMap, List<AdapterFilter> filters, AppServices appServices,
                                            TaskExecutorService taskExecutorService, AdAdapterErrorMapper errorMapper,
                                            AdAdapterCallbackDispatcher adapterCallbacks) {
        super(adProviderId, sdkId, isIba, adapterLoadTimeoutSecs, adapterReloadIntervalSecs, adapterRefreshIntervalSecs,
                payloadMap, filters, appServices, taskExecutorService, errorMapper, adapterCallbacks);
    }
}
