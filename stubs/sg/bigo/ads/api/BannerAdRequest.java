// Part of the Bigo Ads SDK stand-in (sg.bigo.ads): a Banner ad's load request, with the size asked for.
package sg.bigo.ads.api;

public class BannerAdRequest extends AdRequest {
    final AdSize size;

    BannerAdRequest(String slotId, String bid, AdSize size) {
        super(slotId, bid);
        this.size = size;
    }

    public static class Builder extends AdRequest.Builder<Builder> {
        private AdSize size = AdSize.BANNER;

        public Builder withAdSizes(AdSize... sizes) {
            size = sizes[0];
            return this;
        }

        public BannerAdRequest build() {
            return new BannerAdRequest(slotId, bid, size);
        }
    }
}
