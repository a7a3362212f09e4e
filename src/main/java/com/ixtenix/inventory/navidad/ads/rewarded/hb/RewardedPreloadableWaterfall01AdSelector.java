/*
 * Preloadable waterfall selector for rewarded ads, tagged REWARDED_VIDEO_PRELOADABLE_WATERFALL_01,
 * that wraps adapters into DefaultRewardedAdUnitResult priced by their eCPM. The base selector
 * drives selection. For RTB it reads every stored result through getPreloadedRTBAdAdapters, and
 * getPreloadedRTBAdAdapter takes the first entry of that list.
 */
package com.ixtenix.inventory.navidad.ads.rewarded.hb;

import com.ixtenix.inventory.navidad.adapters.rtb.RtbAdAdapter;
import com.ixtenix.inventory.navidad.ads.rewarded.RewardedAdAdapter;
import com.ixtenix.inventory.navidad.ads.rewarded.defaultad.DefaultRewardedAdUnitResult;
import com.ixtenix.inventory.navidad.core.AdSelectors;
import com.ixtenix.inventory.navidad.core.common.TaskExecutorService;
import com.ixtenix.inventory.navidad.core.selection.BasePreloadableWaterfall01AdSelector;
import com.ixtenix.inventory.navidad.core.storage.AdStorageController;

import java.util.ArrayList;
import java.util.List;

public class RewardedPreloadableWaterfall01AdSelector extends BasePreloadableWaterfall01AdSelector<DefaultRewardedAdUnitResult, RewardedAdAdapter> {
    public RewardedPreloadableWaterfall01AdSelector(AdStorageController<DefaultRewardedAdUnitResult> adStorageController, TaskExecutorService taskExecutorService, int selectionTimeout) {
        super(adStorageController, taskExecutorService, selectionTimeout);
    }

    @Override
    protected DefaultRewardedAdUnitResult createAdUnitResult(RewardedAdAdapter adAdapter) {
        return new DefaultRewardedAdUnitResult(adAdapter, adAdapter.getEcpm());
    }

    @Override
    public AdSelectors getAdSelectorType() {
        return AdSelectors.REWARDED_VIDEO_PRELOADABLE_WATERFALL_01;
    }

    @Override
    protected RtbAdAdapter getPreloadedRTBAdAdapter() {
        // Returns the first RTB adapter in storage order, or null when the list is null or empty.
        // For example, results [non-RTB, rtbA, rtbB] give rtbA.
        List<RtbAdAdapter> adAdapters = getPreloadedRTBAdAdapters();
        if (adAdapters != null && !adAdapters.isEmpty()) {
            return adAdapters.get(0);
        } else {
            return null;
        }
    }

    @Override
    protected List<RtbAdAdapter> getPreloadedRTBAdAdapters() {
        List<DefaultRewardedAdUnitResult> adUnitResults = getRtbAdStorageController().retrieveAdResults(null);

        // Stays null when storage returns null. So null means no results at all, while an empty
        // list means there were results but none held an RTB adapter.
        List<RtbAdAdapter> result = null;
        if (adUnitResults != null) {
            result = new ArrayList<>();
            for (DefaultRewardedAdUnitResult adUnitResult : adUnitResults) {
                // Non-RTB adapters are skipped, and the remaining adapters keep their storage
                // order.
                if (adUnitResult.getAdAdapter() instanceof RtbAdAdapter) {
                    result.add((RtbAdAdapter) adUnitResult.getAdAdapter());
                }
            }
        }
        return result;
    }
}
