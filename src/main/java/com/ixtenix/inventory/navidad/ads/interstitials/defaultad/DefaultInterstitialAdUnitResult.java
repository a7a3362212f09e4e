/*
 * Pairs an interstitial adapter with the int eCPM passed in at creation, and leaves all behaviour
 * to AdUnitResult.
 */
package com.ixtenix.inventory.navidad.ads.interstitials.defaultad;

import com.ixtenix.inventory.navidad.ads.interstitials.InterstitialAdAdapter;
import com.ixtenix.inventory.navidad.core.storage.AdUnitResult;

/** A loaded interstitial waiting in storage. */
public class DefaultInterstitialAdUnitResult extends AdUnitResult<InterstitialAdAdapter> {

    public DefaultInterstitialAdUnitResult(InterstitialAdAdapter adAdapter, int ecpm) {
        super(adAdapter, ecpm);
    }
}
