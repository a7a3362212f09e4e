// Part of the TaurusX SDK stand-in (com.taurusx.tax): what the interstitial and the rewarded ad
// share, the check of a load (their full-screen ads show as standin.AdScreen).
package com.taurusx.tax.api;

final class TaurusXFullscreen {
    private TaurusXFullscreen() {
    }

    /** Why an ad cannot load: the SDK is not started (7) or a won bid has no markup (3); null when it can. */
    static TaurusXAdError loadError(String bid, boolean fromBid) {
        if (!TaurusXAds.isInitialized()) return new TaurusXAdError(7, "TaurusX is not initialized");
        if (fromBid && (bid == null || bid.isEmpty())) return new TaurusXAdError(3, "Empty bid");
        return null;
    }
}
