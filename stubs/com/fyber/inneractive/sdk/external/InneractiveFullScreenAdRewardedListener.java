// Part of the Fyber Marketplace SDK stand-in (com.fyber.inneractive.sdk.external): told when a
// full-screen ad grants its reward.
package com.fyber.inneractive.sdk.external;

public interface InneractiveFullScreenAdRewardedListener {
    void onAdRewarded(InneractiveAdSpot spot);
}
