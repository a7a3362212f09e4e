/*
 * Binds the generic waterfall selector to interstitial adapters. It passes the executor and
 * timeout to the base selector, and supplies the result wrapping and the selector type that the
 * base asks for.
 */
package com.ixtenix.inventory.navidad.ads.interstitials.defaultad;

import com.ixtenix.inventory.navidad.ads.interstitials.InterstitialAdAdapter;
import com.ixtenix.inventory.navidad.core.AdSelectors;
import com.ixtenix.inventory.navidad.core.common.TaskExecutorService;
import com.ixtenix.inventory.navidad.core.selection.BaseWaterfallAdSelector;

/** Loads interstitials from the configured adapters in order, one at a time. */
public class DefaultInterstitialWaterfallAdSelector extends
        BaseWaterfallAdSelector<DefaultInterstitialAdUnitResult, InterstitialAdAdapter> {

    public DefaultInterstitialWaterfallAdSelector(TaskExecutorService taskExecutorService, int selectorTimeoutSecs) {
        super(taskExecutorService, selectorTimeoutSecs);
    }

    @Override
    protected DefaultInterstitialAdUnitResult createAdUnitResult(InterstitialAdAdapter adAdapter) {
        // The eCPM is copied as an int at this call, so the stored value does not follow later
        // changes on the adapter.
        return new DefaultInterstitialAdUnitResult(adAdapter, adAdapter.getEcpm());
    }

    @Override
    public AdSelectors getAdSelectorType() {
        return AdSelectors.INTERSTITIAL_WATERFALL;
    }
}
