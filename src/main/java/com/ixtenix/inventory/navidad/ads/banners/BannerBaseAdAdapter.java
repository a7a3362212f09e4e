package com.ixtenix.inventory.navidad.ads.banners;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.ixtenix.inventory.navidad.AppServices;
import com.ixtenix.inventory.navidad.ads.banners.ui.BannerAdSizes;
import com.ixtenix.inventory.navidad.core.adapters.AdAdapterShowCallback;
import com.ixtenix.inventory.navidad.core.adapters.BaseAdAdapter;
import com.ixtenix.inventory.navidad.core.adapters.dispatcher.AdAdapterCallbackDispatcher;
import com.ixtenix.inventory.navidad.core.adapters.filters.AdapterFilter;
import com.ixtenix.inventory.navidad.core.common.AdAdapterErrorMapper;
import com.ixtenix.inventory.navidad.core.common.TaskExecutorService;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Base for banner adapters: the subclass gives the loaded banner's view; a shown banner stays for
 * its reload interval before the next one loads and its refresh interval before it is replaced.
 */
public abstract class BannerBaseAdAdapter extends BaseAdAdapter implements BannerAdAdapter {
    private final int reloadIntervalSecs;
    private final int refreshIntervalSecs;
    /** How many banners this adapter has asked its network for (the filters' load count). */
    protected final AtomicInteger numOfFetchCalls = new AtomicInteger();

    public BannerBaseAdAdapter(String adProviderId, String adNetworkName, boolean iba, int adapterLoadTimeoutSecs,
                               int reloadIntervalSecs, int refreshIntervalSecs, List<AdapterFilter> adapterFilters,
                               AppServices appServices, TaskExecutorService taskExecutorService,
                               AdAdapterErrorMapper adapterErrorMapper, AdAdapterCallbackDispatcher adAdapterCallbackDispatcher) {
        super(adProviderId, adNetworkName, iba, adapterLoadTimeoutSecs, adapterFilters, appServices, taskExecutorService,
                adapterErrorMapper, adAdapterCallbackDispatcher);
        this.reloadIntervalSecs = reloadIntervalSecs;
        this.refreshIntervalSecs = refreshIntervalSecs;
    }

    /** Counts the request; the subclass then asks its network for the banner. */
    @Override
    protected void loadAd(Activity activity) {
        numOfFetchCalls.incrementAndGet();
    }

    /** The loaded banner's view, or null when it cannot show (reported as a show failure). */
    protected abstract View getAdView();

    /** The size the banner container gives this banner; adapters that can show a smart banner override it. */
    public BannerAdSizes getBannerAdSize(Context context) {
        return BannerAdSizes.NORMAL;
    }

    @Override
    public long getEndingTimeIntervalMillis() {
        return reloadIntervalSecs * 1000L;
    }

    @Override
    public long getCompletedTimeIntervalMillis() {
        return refreshIntervalSecs * 1000L;
    }

    /** Gives the banner's view to put in the container; its events go to the callback. */
    public View showNewAd(Activity activity, AdAdapterShowCallback adapterShowCallback) {
        taskExecutorService.ensureMainThread();
        setAdAdapterShowCallback(adapterShowCallback);
        return getAdView();
    }
}
