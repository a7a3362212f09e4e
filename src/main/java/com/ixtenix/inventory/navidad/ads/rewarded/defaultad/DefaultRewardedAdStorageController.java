/*
 * Keeps rewarded-ad results in the shared base storage controller. Retrieval passes straight to
 * the base class with the given comparator, so the ordering and selection rules come from there.
 */
package com.ixtenix.inventory.navidad.ads.rewarded.defaultad;

import com.ixtenix.inventory.navidad.core.adapters.AdAdapter;
import com.ixtenix.inventory.navidad.core.storage.BaseAdStorageController;
import com.ixtenix.inventory.navidad.core.storage.comparators.AdUnitResultComparator;

public class DefaultRewardedAdStorageController extends BaseAdStorageController<DefaultRewardedAdUnitResult> {
    @Override
    public DefaultRewardedAdUnitResult retrieveAdResult(AdUnitResultComparator<DefaultRewardedAdUnitResult> unitResultComparator) {
        return super.retrieveAdResult(unitResultComparator);
    }

    @Override
    protected void fireDismissedEvent(AdAdapter adAdapter) {
        // not implemented
    }
}
