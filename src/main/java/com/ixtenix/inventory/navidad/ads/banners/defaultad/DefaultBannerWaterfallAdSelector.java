/*
 * Plugs banner adapters into the shared waterfall selector: each adapter is wrapped in a result
 * carrying its eCPM, and the selector reports itself as the banner waterfall type.
 */
package com.ixtenix.inventory.navidad.ads.banners.defaultad;

import com.ixtenix.inventory.navidad.ads.banners.BannerAdAdapter;
import com.ixtenix.inventory.navidad.core.AdSelectors;
import com.ixtenix.inventory.navidad.core.common.TaskExecutorService;
import com.ixtenix.inventory.navidad.core.selection.BaseWaterfallAdSelector;

/**
 * The type parameters tie the stored results to DefaultBannerAdUnitResult and the accepted
 * adapters to BannerAdAdapter.
 */
public class DefaultBannerWaterfallAdSelector extends
        BaseWaterfallAdSelector<DefaultBannerAdUnitResult, BannerAdAdapter> {

    public DefaultBannerWaterfallAdSelector(TaskExecutorService taskExecutorService, int selectorTimeoutSecs) {
        super(taskExecutorService, selectorTimeoutSecs);
    }

    @Override
    protected DefaultBannerAdUnitResult createAdUnitResult(BannerAdAdapter adAdapter) {
        return new DefaultBannerAdUnitResult(adAdapter, adAdapter.getEcpm());
    }

    @Override
    public AdSelectors getAdSelectorType() {
        return AdSelectors.BANNER_WATERFALL;
    }
}
