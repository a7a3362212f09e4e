// Part of the Smaato SDK stand-in (com.smaato.sdk.rewarded): a failed rewarded ad request.
package com.smaato.sdk.rewarded;

public class RewardedRequestError {
    private final RewardedError error;

    public RewardedRequestError(RewardedError error) {
        this.error = error;
    }

    public RewardedError getRewardedError() {
        return error;
    }
}
