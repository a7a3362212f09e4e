// Part of the Mintegral SDK stand-in (com.mbridge.msdk): whether a closed rewarded video earned its reward.
package com.mbridge.msdk.out;

public class RewardInfo {
    private final boolean completeView;

    public RewardInfo(boolean completeView) {
        this.completeView = completeView;
    }

    public boolean isCompleteView() {
        return completeView;
    }
}
