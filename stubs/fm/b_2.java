// Part of the BidMachine SDK stand-in: the banner view's listener (under the name the app uses).
package fm;

public interface b_2 {
    void onAdLoaded(h_2 view);

    void onAdLoadFailed(h_2 view, To.a_2 error);

    void onAdShowFailed(h_2 view, To.a_2 error);

    void onAdImpression(h_2 view);

    void onAdClicked(h_2 view);

    void onAdExpired(h_2 view);
}
