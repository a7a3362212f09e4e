// Part of the BidMachine SDK stand-in: the rewarded request and its builder (under the name the
// app uses), carrying the won bid's payload.
package xo;

public class c_2 {
    String bidPayload;

    public c_2 setBidPayload(String bidPayload) {
        this.bidPayload = bidPayload;
        return this;
    }

    public c_2 build() {
        return this;
    }
}
