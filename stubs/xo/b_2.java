// Part of the BidMachine SDK stand-in: the rewarded ad's listener (under the name the app uses).
package xo;

public interface b_2 {
    void onAdLoaded(a_2 ad);

    void onAdLoadFailed(a_2 ad, To.a_2 error);

    void onAdShowFailed(a_2 ad, To.a_2 error);

    void onAdImpression(a_2 ad);

    void onAdClicked(a_2 ad);

    void onAdClosed(a_2 ad, boolean finished);

    void onAdRewarded(a_2 ad);

    void onAdExpired(a_2 ad);
}
