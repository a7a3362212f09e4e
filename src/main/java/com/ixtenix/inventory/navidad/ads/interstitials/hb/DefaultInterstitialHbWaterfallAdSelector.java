/*
 * Gives the header-bidding interstitial selector the hooks its base class calls. It wraps each
 * adapter in a result carrying that adapter's eCPM, names the selector type, and finds the RTB
 * adapter whose preloaded result sits in the base class's RTB storage.
 */
package com.ixtenix.inventory.navidad.ads.interstitials.hb;

import com.ixtenix.inventory.navidad.adapters.rtb.RtbAdAdapter;
import com.ixtenix.inventory.navidad.ads.interstitials.InterstitialAdAdapter;
import com.ixtenix.inventory.navidad.ads.interstitials.defaultad.DefaultInterstitialAdUnitResult;
import com.ixtenix.inventory.navidad.core.AdSelectors;
import com.ixtenix.inventory.navidad.core.common.TaskExecutorService;
import com.ixtenix.inventory.navidad.core.selection.BaseBrareRoWaterfallAdSelector;
import com.ixtenix.inventory.navidad.core.storage.AdStorageController;

/**
 * Header-bidding waterfall selector for default interstitial ad units. Each result is priced with the
 * eCPM its adapter reports at the time the result is created.
 */
public class DefaultInterstitialHbWaterfallAdSelector extends
        BaseBrareRoWaterfallAdSelector<DefaultInterstitialAdUnitResult, InterstitialAdAdapter> {


    public DefaultInterstitialHbWaterfallAdSelector(AdStorageController<DefaultInterstitialAdUnitResult> adStorageController, TaskExecutorService taskExecutorService, int numOfWaterfallAdAdapters) {
        super(adStorageController, taskExecutorService, numOfWaterfallAdAdapters);
    }

    @Override
    protected DefaultInterstitialAdUnitResult createAdUnitResult(InterstitialAdAdapter adAdapter) {
        return new DefaultInterstitialAdUnitResult(adAdapter, adAdapter.getEcpm());
    }

    @Override
    public AdSelectors getAdSelectorType() {
        // Its enum entry pairs the selector id "hb-waterfall" with the ad type id "interstitial",
        // the pair the config knows this selector by.
        return AdSelectors.INTERSTITIAL_HB_WATERFALL;
    }

    @Override
    protected RtbAdAdapter getPreloadedRTBAdAdapter() {
        // Passes null rather than a request key when asking the RTB storage for its result.
        DefaultInterstitialAdUnitResult adUnitResult = getRtbAdStorageController().retrieveAdResult(null);
        // With no stored result, or a result whose adapter is not an RTB adapter, the method
        // returns null, so no preloaded bidder is found.
        if (adUnitResult != null && adUnitResult.getAdAdapter() instanceof RtbAdAdapter) {
            return ((RtbAdAdapter) adUnitResult.getAdAdapter());
        } else {
            return null;
        }
    }
}
