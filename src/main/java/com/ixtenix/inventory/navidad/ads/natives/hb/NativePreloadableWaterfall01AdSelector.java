/*
 * Native counterpart of the interstitial preloadable waterfall selector. It wraps chosen native
 * adapters in results valued at 0, reports its own selector type, and collects preloaded RTB
 * adapters from the inherited RTB storage controller. The single-adapter lookup takes the first
 * entry of the list lookup.
 */
package com.ixtenix.inventory.navidad.ads.natives.hb;

import com.ixtenix.inventory.navidad.adapters.rtb.RtbAdAdapter;
import com.ixtenix.inventory.navidad.ads.natives.NativeAdAdapter;
import com.ixtenix.inventory.navidad.ads.natives.defaultad.DefaultNativeAdUnitResult;
import com.ixtenix.inventory.navidad.core.AdSelectors;
import com.ixtenix.inventory.navidad.core.common.TaskExecutorService;
import com.ixtenix.inventory.navidad.core.selection.BasePreloadableWaterfall01AdSelector;
import com.ixtenix.inventory.navidad.core.storage.AdStorageController;

import java.util.ArrayList;
import java.util.List;

public class NativePreloadableWaterfall01AdSelector extends BasePreloadableWaterfall01AdSelector<DefaultNativeAdUnitResult, NativeAdAdapter> {

    public NativePreloadableWaterfall01AdSelector(AdStorageController<DefaultNativeAdUnitResult> adStorageController, TaskExecutorService taskExecutorService, int maxRequeuedAdapters) {
        super(adStorageController, taskExecutorService, maxRequeuedAdapters);
    }

    @Override
    protected DefaultNativeAdUnitResult createAdUnitResult(NativeAdAdapter adapter) {
        // The value is fixed at 0 here, whereas the interstitial selector uses the adapter's eCPM.
        return new DefaultNativeAdUnitResult(adapter, 0);
    }

    @Override
    public AdSelectors getAdSelectorType() {
        return AdSelectors.NATIVE_PRELOADABLE_WATERFALL_01;
    }

    @Override
    protected RtbAdAdapter getPreloadedRTBAdAdapter() {
        // Returns the first RTB adapter in storage order, or null when storage yields null or
        // holds no RTB adapters; for example, results [non-RTB, rtbA] give rtbA.
        List<RtbAdAdapter> rtbAdAdapters = getPreloadedRTBAdAdapters();
        if (rtbAdAdapters == null || rtbAdAdapters.isEmpty()) {
            return null;
        }
        return rtbAdAdapters.get(0);
    }

    @Override
    protected List<RtbAdAdapter> getPreloadedRTBAdAdapters() {
        List<RtbAdAdapter> rtbAdAdapters = null;
        // When storage returns null the list stays null, while results with no RTB adapter give an
        // empty list. The instanceof check drops non-RTB adapters, including null ones.
        List<DefaultNativeAdUnitResult> defaultAdUnitResults = getRtbAdStorageController().retrieveAdResults(null);
        if (defaultAdUnitResults != null) {
            rtbAdAdapters = new ArrayList<>();
            for (DefaultNativeAdUnitResult defaultAdUnitResult : defaultAdUnitResults) {
                if (defaultAdUnitResult.getAdAdapter() instanceof RtbAdAdapter) {
                    rtbAdAdapters.add((RtbAdAdapter) defaultAdUnitResult.getAdAdapter());
                }
            }
        }
        return rtbAdAdapters;
    }
}
