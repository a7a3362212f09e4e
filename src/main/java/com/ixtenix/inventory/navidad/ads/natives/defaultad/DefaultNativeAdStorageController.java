/*
 * Storage for default native ad results that reuses the base storage unchanged, except that a
 * dismissal fires no event for native ads. The result lookup override only delegates to the base
 * class.
 */
package com.ixtenix.inventory.navidad.ads.natives.defaultad;

import com.ixtenix.inventory.navidad.core.adapters.AdAdapter;
import com.ixtenix.inventory.navidad.core.storage.BaseAdStorageController;
import com.ixtenix.inventory.navidad.core.storage.comparators.AdUnitResultComparator;

public class DefaultNativeAdStorageController extends BaseAdStorageController<DefaultNativeAdUnitResult> {

    @Override
    protected void fireDismissedEvent(AdAdapter adAdapter) {
        // intentionally does nothing for native ads
    }

    @Override
    public DefaultNativeAdUnitResult retrieveAdResult(AdUnitResultComparator<DefaultNativeAdUnitResult> adUnitResultComparator) {
        return super.retrieveAdResult(adUnitResultComparator);
    }
}
