// Stand-in for the Mintegral SDK's header-bidding interstitial handler (com.mbridge.msdk), which no
// registry serves: loads a won bid's markup at once (none: the load fails), then shows as the
// plain interstitial does.
package com.mbridge.msdk.newinterstitial.out;

import android.content.Context;

public class MBBidNewInterstitialHandler extends MBNewInterstitialHandler {
    public MBBidNewInterstitialHandler(Context context, String placementId, String unitId) {
        super(context, placementId, unitId);
    }

    public void loadFromBid(String bid) {
        loadBid(bid);
    }

    public boolean isBidReady() {
        return isReady();
    }

    public void showFromBid() {
        show();
    }
}
