/*
 * Storage for interstitial ad unit results that keeps the retrieval behavior of
 * BaseAdStorageController and leaves the dismissed-event hook empty.
 */
package com.ixtenix.inventory.navidad.ads.interstitials.defaultad;

import com.ixtenix.inventory.navidad.core.adapters.AdAdapter;
import com.ixtenix.inventory.navidad.core.storage.BaseAdStorageController;
import com.ixtenix.inventory.navidad.core.storage.comparators.AdUnitResultComparator;

import java.util.List;

public class DefaultInterstitialAdStorageController extends BaseAdStorageController<DefaultInterstitialAdUnitResult> {

    @Override
    public DefaultInterstitialAdUnitResult retrieveAdResult(AdUnitResultComparator<DefaultInterstitialAdUnitResult> comparator) {
        // Delegates unchanged to the base class; the comparator is passed through as given.
        return super.retrieveAdResult(comparator);
    }

    @Override
    public List<DefaultInterstitialAdUnitResult> retrieveAdResults(AdUnitResultComparator<DefaultInterstitialAdUnitResult> comparator) {
        return super.retrieveAdResults(comparator);
    }

    /**
     * Left empty, so any call to this hook from the base class does nothing for interstitial
     * storage.
     */
    @Override
    protected void fireDismissedEvent(AdAdapter adapter) {

    }
}
