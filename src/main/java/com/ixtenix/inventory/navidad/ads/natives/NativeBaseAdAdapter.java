/*
 * Supplies behaviour shared by native ad adapters on top of the generic base adapter. It gives a
 * filter context keyed only by network name and reads readiness from the callback dispatcher's
 * loaded flag. Its public show entry point asserts the main thread and registers the show callback
 * before handing off to the subclass's showAd, so subclasses implement only the network-specific
 * rendering.
 */
package com.ixtenix.inventory.navidad.ads.natives;

import android.app.Activity;

import com.ixtenix.inventory.api.adapter.NativeAdPlaceholderViews;
import com.ixtenix.inventory.navidad.AppServices;
import com.ixtenix.inventory.navidad.core.adapters.AdAdapterShowCallback;
import com.ixtenix.inventory.navidad.core.adapters.BaseAdAdapter;
import com.ixtenix.inventory.navidad.core.adapters.dispatcher.AdAdapterCallbackDispatcher;
import com.ixtenix.inventory.navidad.core.adapters.filters.AdapterFilter;
import com.ixtenix.inventory.navidad.core.adapters.filters.context.SampleAdapterFilterContext;
import com.ixtenix.inventory.navidad.core.common.AdAdapterErrorMapper;
import com.ixtenix.inventory.navidad.core.common.TaskExecutorService;

import java.util.List;

public abstract class NativeBaseAdAdapter extends BaseAdAdapter implements NativeAdAdapter {
    public NativeBaseAdAdapter(
        String filterId,
        String adNetworkName,
        boolean viaMediation,
        int networkCallTimeoutMillis,
        List<AdapterFilter> adapterFiltersList,
        AppServices appServices,
        TaskExecutorService taskExecutorService,
        AdAdapterErrorMapper errorMapper,
        AdAdapterCallbackDispatcher adAdapterCallbackDispatcher) {
        super(filterId, adNetworkName, viaMediation, networkCallTimeoutMillis, adapterFiltersList, appServices, taskExecutorService,errorMapper,adAdapterCallbackDispatcher);
    }

    @Override
    public SampleAdapterFilterContext getFilterContext() {
        return new SampleAdapterFilterContext.Builder()
            .networkName(getAdNetworkName())
            .build();
    }


    @Override
    public boolean isAdReady() {
        return adAdapterCallbackDispatcher.isAdLoaded();
    }

    /**
     * Performs the network-specific rendering into the placeholder views. Here it is reached only
     * through showNativeAd, after the main-thread check and the callback registration.
     */
    protected abstract void showAd(Activity activity, AdAdapterShowCallback nativeAdAdapterCallback, NativeAdPlaceholderViews nativeAdPlaceholderViews);

    @Override
    public void showNativeAd(Activity activity, AdAdapterShowCallback nativeAdAdapterCallback, NativeAdPlaceholderViews nativeAdPlaceholderViews) {
        taskExecutorService.ensureMainThread();
        // The callback is stored before showAd runs, so it is already in place when rendering
        // starts.
        setAdAdapterShowCallback(nativeAdAdapterCallback);
        showAd(activity, nativeAdAdapterCallback, nativeAdPlaceholderViews);
    }
}
