// Part of the Bigo Ads SDK stand-in (sg.bigo.ads): loads a RewardVideo ad at once and reports it.
package sg.bigo.ads.api;

public class RewardVideoAdLoader {
    private final AdLoadListener<? super RewardVideoAd> listener;

    private RewardVideoAdLoader(AdLoadListener<? super RewardVideoAd> listener) {
        this.listener = listener;
    }

    /**
     * The listener hears back before loadAd returns; the Bigo SDK itself reports later, after a
     * network fetch.
     */
    public void loadAd(RewardVideoAdRequest request) {
        AdError error = Ad.loadError(request.slotId, request.bid);
        if (error != null) listener.onError(error);
        else listener.onAdLoaded(new RewardVideoAd());
    }

    public static class Builder {
        private AdLoadListener<? super RewardVideoAd> listener;

        public Builder withAdLoadListener(AdLoadListener<? super RewardVideoAd> listener) {
            this.listener = listener;
            return this;
        }

        public RewardVideoAdLoader build() {
            return new RewardVideoAdLoader(listener);
        }
    }
}
