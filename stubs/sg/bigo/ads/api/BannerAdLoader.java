// Part of the Bigo Ads SDK stand-in (sg.bigo.ads): loads a Banner ad at once and reports it.
package sg.bigo.ads.api;

public class BannerAdLoader {
    private final AdLoadListener<? super BannerAd> listener;

    private BannerAdLoader(AdLoadListener<? super BannerAd> listener) {
        this.listener = listener;
    }

    public void loadAd(BannerAdRequest request) {
        AdError error = Ad.loadError(request.slotId, request.bid);
        if (error != null) listener.onError(error);
        else listener.onAdLoaded(new BannerAd(request.size));
    }

    public static class Builder {
        private AdLoadListener<? super BannerAd> listener;

        public Builder withAdLoadListener(AdLoadListener<? super BannerAd> listener) {
            this.listener = listener;
            return this;
        }

        public BannerAdLoader build() {
            return new BannerAdLoader(listener);
        }
    }
}
