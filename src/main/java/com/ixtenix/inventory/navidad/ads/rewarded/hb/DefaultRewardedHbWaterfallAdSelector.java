/*
 * Waterfall selector for rewarded ads that wraps each chosen adapter into a
 * DefaultRewardedAdUnitResult priced by the adapter's eCPM. It reports itself as the
 * REWARDED_VIDEO_BRARERO selector type. Storage, executor and timeout go straight to the base
 * selector, which drives selection and calls back into these hooks.
 */
package com.ixtenix.inventory.navidad.ads.rewarded.hb;

import com.ixtenix.inventory.navidad.adapters.rtb.RtbAdAdapter;
import com.ixtenix.inventory.navidad.core.adapters.AdAdapter;
import com.ixtenix.inventory.navidad.ads.rewarded.defaultad.DefaultRewardedAdUnitResult;
import com.ixtenix.inventory.navidad.core.AdSelectors;
import com.ixtenix.inventory.navidad.core.common.TaskExecutorService;
import com.ixtenix.inventory.navidad.core.selection.BaseBrareRoWaterfallAdSelector;
import com.ixtenix.inventory.navidad.core.storage.AdStorageController;

public class DefaultRewardedHbWaterfallAdSelector extends BaseBrareRoWaterfallAdSelector<DefaultRewardedAdUnitResult, AdAdapter> {
    public DefaultRewardedHbWaterfallAdSelector(AdStorageController<DefaultRewardedAdUnitResult> adStorageController, TaskExecutorService taskExecutorService, int selectionTimeout) {
        super(adStorageController, taskExecutorService, selectionTimeout);
    }

    @Override
    protected DefaultRewardedAdUnitResult createAdUnitResult(AdAdapter adAdapter) {
        return new DefaultRewardedAdUnitResult(adAdapter, adAdapter.getEcpm());
    }

    @Override
    public AdSelectors getAdSelectorType() {
        return AdSelectors.REWARDED_VIDEO_BRARERO;
    }

    @Override
    protected RtbAdAdapter getPreloadedRTBAdAdapter() {
        // Asks the RTB storage for a single result with a null comparator. An empty storage and an
        // adapter that is not an RtbAdAdapter both give null, so callers must treat null as no
        // preloaded RTB adapter.
        DefaultRewardedAdUnitResult adUnitResult = getRtbAdStorageController().retrieveAdResult(null);
        if (adUnitResult != null && adUnitResult.getAdAdapter() instanceof RtbAdAdapter) {
            return (RtbAdAdapter) adUnitResult.getAdAdapter();
        } else {
            return null;
        }
    }
}
