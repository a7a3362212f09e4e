/*
 * Pairs a native adapter with the eCPM it was priced at, as a stored result; both go to the base
 * result unchanged.
 */
package com.ixtenix.inventory.navidad.ads.natives.defaultad;

import com.ixtenix.inventory.navidad.ads.natives.NativeAdAdapter;
import com.ixtenix.inventory.navidad.core.storage.AdUnitResult;

/** A loaded native ad waiting in storage. */
public class DefaultNativeAdUnitResult extends AdUnitResult<NativeAdAdapter> {

    public DefaultNativeAdUnitResult(NativeAdAdapter adAdapter, int ecpm) {
        super(adAdapter, ecpm);
    }
}
