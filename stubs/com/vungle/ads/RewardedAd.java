// Part of the Vungle SDK stand-in (com.vungle.ads): a full-screen ad that rewards when played to its
// end.
package com.vungle.ads;

import android.content.Context;

public class RewardedAd extends BaseFullscreenAd {
    public RewardedAd(Context context, String placementId, AdConfig adConfig) {
        super(context, placementId, adConfig);
    }
}
