// Part of the Vungle SDK stand-in (com.vungle.ads): receives the bidding token.
package com.vungle.ads;

public interface BidTokenCallback {
    void onBidTokenCollected(String token);

    void onBidTokenError(String message);
}
