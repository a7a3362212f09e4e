// Part of the Bigo Ads SDK stand-in (sg.bigo.ads): a Banner ad's load request.
package sg.bigo.ads.api;

public class BannerAdRequest extends AdRequest {
    BannerAdRequest(String slotId, String bid) {
        super(slotId, bid);
    }

    public static class Builder extends AdRequest.Builder<Builder> {
        public Builder withAdSizes(AdSize... sizes) {
            return this;
        }

        public BannerAdRequest build() {
            return new BannerAdRequest(slotId, bid);
        }
    }
}
