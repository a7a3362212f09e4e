// Part of the Bigo Ads SDK stand-in (sg.bigo.ads): a RewardVideo ad's load request.
package sg.bigo.ads.api;

public class RewardVideoAdRequest extends AdRequest {
    RewardVideoAdRequest(String slotId, String bid) {
        super(slotId, bid);
    }

    public static class Builder extends AdRequest.Builder<Builder> {
        public Builder withActivatedTime(long time) {
            return this;
        }

        public RewardVideoAdRequest build() {
            return new RewardVideoAdRequest(slotId, bid);
        }
    }
}
