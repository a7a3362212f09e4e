// Part of the Bigo Ads SDK stand-in (sg.bigo.ads): a Interstitial ad's load request.
package sg.bigo.ads.api;

public class InterstitialAdRequest extends AdRequest {
    InterstitialAdRequest(String slotId, String bid) {
        super(slotId, bid);
    }

    public static class Builder extends AdRequest.Builder<Builder> {
        public InterstitialAdRequest build() {
            return new InterstitialAdRequest(slotId, bid);
        }
    }
}
