// Part of the BidMachine SDK stand-in: the interstitial request and its builder (under the name the
// app uses), carrying the won bid's payload.
package xm;

public class d_2 {
    String bidPayload;

    public d_2 setBidPayload(String bidPayload) {
        this.bidPayload = bidPayload;
        return this;
    }

    public d_2 build() {
        return this;
    }
}
