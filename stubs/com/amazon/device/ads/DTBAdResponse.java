// Part of the Amazon Publisher Services SDK stand-in (com.amazon.device.ads): a won bid, whose
// markup (bid info) the renderers render; the stand-in's bids name no price point.
package com.amazon.device.ads;

public class DTBAdResponse {
    final String bidInfo;
    final String pricePoint;

    DTBAdResponse(String bidInfo, String pricePoint) {
        this.bidInfo = bidInfo;
        this.pricePoint = pricePoint;
    }
}
