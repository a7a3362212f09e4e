// Part of the Bigo Ads SDK stand-in (sg.bigo.ads): loads a Interstitial ad at once and reports it.
package sg.bigo.ads.api;

public class InterstitialAdLoader {
    private final AdLoadListener<? super InterstitialAd> listener;

    private InterstitialAdLoader(AdLoadListener<? super InterstitialAd> listener) {
        this.listener = listener;
    }

    /**
     * The listener hears back before loadAd returns; the Bigo SDK itself reports later, after a
     * network fetch.
     */
    public void loadAd(InterstitialAdRequest request) {
        AdError error = Ad.loadError(request.slotId, request.bid);
        if (error != null) listener.onError(error);
        else listener.onAdLoaded(new InterstitialAd());
    }

    public static class Builder {
        private AdLoadListener<? super InterstitialAd> listener;

        public Builder withAdLoadListener(AdLoadListener<? super InterstitialAd> listener) {
            this.listener = listener;
            return this;
        }

        public InterstitialAdLoader build() {
            return new InterstitialAdLoader(listener);
        }
    }
}
