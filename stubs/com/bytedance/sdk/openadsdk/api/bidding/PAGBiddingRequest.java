// Part of the Pangle SDK stand-in (com.bytedance.sdk.openadsdk), which no registry serves: a request
// for the bidding token of a slot.
package com.bytedance.sdk.openadsdk.api.bidding;

public class PAGBiddingRequest {
    public String slotId;

    public void setSlotId(String slotId) {
        this.slotId = slotId;
    }
}
