// Part of the BidMachine SDK stand-in: the banner request and its builder (under the name the app
// uses), for a placement config's size and carrying the won bid's payload.
package fm;

import io.bidmachine.AdPlacementConfig;

public class c_2 {
    final AdPlacementConfig config;
    String bidPayload;

    public c_2(AdPlacementConfig config) {
        this.config = config;
    }

    public c_2 setBidPayload(String bidPayload) {
        this.bidPayload = bidPayload;
        return this;
    }

    public c_2 build() {
        return this;
    }
}
