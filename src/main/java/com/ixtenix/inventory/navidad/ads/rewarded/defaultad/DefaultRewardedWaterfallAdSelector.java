/*
 * Runs the base waterfall for the rewarded video unit, wrapping each adapter in a rewarded result.
 * It identifies itself as REWARDED_VIDEO_WATERFALL, which the config finds by the waterfall
 * selector id and the "video" ad type.
 */
package com.ixtenix.inventory.navidad.ads.rewarded.defaultad;

import com.ixtenix.inventory.navidad.core.AdSelectors;
import com.ixtenix.inventory.navidad.core.adapters.AdAdapter;
import com.ixtenix.inventory.navidad.core.common.TaskExecutorService;
import com.ixtenix.inventory.navidad.core.selection.BaseWaterfallAdSelector;

public class DefaultRewardedWaterfallAdSelector extends
        BaseWaterfallAdSelector<DefaultRewardedAdUnitResult, AdAdapter> {

    public DefaultRewardedWaterfallAdSelector(TaskExecutorService taskExecutorService, int selectorTimeoutSecs) {
        super(taskExecutorService, selectorTimeoutSecs);
    }

    @Override
    protected DefaultRewardedAdUnitResult createAdUnitResult(AdAdapter adAdapter) {
        // The eCPM is read once, when the result is made; BaseAdAdapter and NetworkAdAdapter both
        // return 0, so their results carry 0.
        return new DefaultRewardedAdUnitResult(adAdapter, adAdapter.getEcpm());
    }

    @Override
    public AdSelectors getAdSelectorType() {
        return AdSelectors.REWARDED_VIDEO_WATERFALL;
    }
}
