// Stand-in for the Mintegral SDK's header-bidding rewarded video handler (com.mbridge.msdk), which no
// registry serves: loads a won bid's markup at once (none: the load fails), then shows as the plain
// rewarded video does.
package com.mbridge.msdk.out;

import android.content.Context;

public class MBBidRewardVideoHandler extends MBRewardVideoHandler {
    public MBBidRewardVideoHandler(Context context, String placementId, String unitId) {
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
