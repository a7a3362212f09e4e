/*
 * Holds a loaded rewarded adapter of any AdAdapter type with its eCPM, both handed straight to the
 * base result.
 */
package com.ixtenix.inventory.navidad.ads.rewarded.defaultad;

import com.ixtenix.inventory.navidad.core.adapters.AdAdapter;
import com.ixtenix.inventory.navidad.core.storage.AdUnitResult;

public class DefaultRewardedAdUnitResult extends AdUnitResult<AdAdapter> {
    public DefaultRewardedAdUnitResult(AdAdapter adAdapter, int ecpm) {
        super(adAdapter, ecpm);
    }
}
