// Part of the Bigo Ads SDK stand-in (sg.bigo.ads): what a shown ad reports.
package sg.bigo.ads.api;

public interface AdInteractionListener {
    void onAdError(AdError error);

    void onAdImpression();

    void onAdClicked();

    void onAdOpened();

    void onAdClosed();
}
