// Part of the Pangle SDK stand-in (com.bytedance.sdk.openadsdk), which no registry serves: receives a
// bidding token.
package com.bytedance.sdk.openadsdk.api.bidding;

public interface PAGBiddingTokenCallback {
    void onBiddingTokenCollected(String token);
}
