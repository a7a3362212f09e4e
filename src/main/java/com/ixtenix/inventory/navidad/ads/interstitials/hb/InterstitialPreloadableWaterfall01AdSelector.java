/*
 * Plugs interstitial ads into the shared preloadable waterfall selector. It wraps a chosen
 * interstitial adapter in a result that carries the adapter's eCPM and reports its own selector
 * type. It also pulls preloaded RTB adapters out of the RTB storage controller inherited from the
 * base class. The single-adapter lookup is built on the list lookup, so both apply the same
 * filtering to stored results.
 */
package com.ixtenix.inventory.navidad.ads.interstitials.hb;

import com.ixtenix.inventory.navidad.adapters.rtb.RtbAdAdapter;
import com.ixtenix.inventory.navidad.ads.interstitials.InterstitialAdAdapter;
import com.ixtenix.inventory.navidad.ads.interstitials.defaultad.DefaultInterstitialAdUnitResult;
import com.ixtenix.inventory.navidad.core.AdSelectors;
import com.ixtenix.inventory.navidad.core.common.TaskExecutorService;
import com.ixtenix.inventory.navidad.core.selection.BasePreloadableWaterfall01AdSelector;
import com.ixtenix.inventory.navidad.core.storage.AdStorageController;

import java.util.ArrayList;
import java.util.List;

public class InterstitialPreloadableWaterfall01AdSelector extends BasePreloadableWaterfall01AdSelector<DefaultInterstitialAdUnitResult, InterstitialAdAdapter> {

    public InterstitialPreloadableWaterfall01AdSelector(AdStorageController<DefaultInterstitialAdUnitResult> adStorageController, TaskExecutorService taskExecutorService, int maxRequeuedAdapters) {
        super(adStorageController, taskExecutorService, maxRequeuedAdapters);
    }

    @Override
    protected DefaultInterstitialAdUnitResult createAdUnitResult(InterstitialAdAdapter adapter) {
        return new DefaultInterstitialAdUnitResult(adapter, adapter.getEcpm());
    }

    @Override
    public AdSelectors getAdSelectorType() {
        return AdSelectors.INTERSTITIAL_PRELOADABLE_WATERFALL_01;
    }

    @Override
    protected RtbAdAdapter getPreloadedRTBAdAdapter() {
        // Returns the first RTB adapter in storage order, or null when storage yields null or no
        // RTB adapters; for example, results [non-RTB, rtbA, rtbB] give rtbA.
        List<RtbAdAdapter> rtbAdAdapters = getPreloadedRTBAdAdapters();
        if (rtbAdAdapters == null || rtbAdAdapters.isEmpty()) {
            return null;
        }
        return rtbAdAdapters.get(0);
    }

    @Override
    protected List<RtbAdAdapter> getPreloadedRTBAdAdapters() {
        List<RtbAdAdapter> rtbAdAdapters = null;
        // A null comparator is passed to the storage. The list stays null when storage returns
        // null, but becomes empty when results exist yet none holds an RTB adapter;
        // getPreloadedRTBAdAdapter treats both cases alike.
        List<DefaultInterstitialAdUnitResult> defaultAdUnitResults = getRtbAdStorageController().retrieveAdResults(null);
        if (defaultAdUnitResults != null) {
            rtbAdAdapters = new ArrayList<>();
            for (DefaultInterstitialAdUnitResult defaultAdUnitResult : defaultAdUnitResults) {
                // The instanceof check also skips results whose adapter is null, so no null entry
                // is added to the list.
                if (defaultAdUnitResult.getAdAdapter() instanceof RtbAdAdapter) {
                    rtbAdAdapters.add((RtbAdAdapter) defaultAdUnitResult.getAdAdapter());
                }
            }
        }
        return rtbAdAdapters;
    }
}
