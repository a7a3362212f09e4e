// Part of the BidMachine SDK stand-in: the interstitial ad's listener (under the name the app uses).
package xm;

public interface c_2 {
    void onAdLoaded(a_2 ad);

    void onAdLoadFailed(a_2 ad, To.a_2 error);

    void onAdShowFailed(a_2 ad, To.a_2 error);

    void onAdImpression(a_2 ad);

    void onAdClicked(a_2 ad);

    void onAdClosed(a_2 ad, boolean finished);

    void onAdExpired(a_2 ad);
}
