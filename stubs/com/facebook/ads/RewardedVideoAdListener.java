// Stand-in for Meta Audience Network's RewardedVideoAdListener (com.facebook.ads), which no registry serves.
package com.facebook.ads;

public interface RewardedVideoAdListener extends AdListener {
    void onRewardedVideoCompleted();

    void onRewardedVideoClosed();
}
