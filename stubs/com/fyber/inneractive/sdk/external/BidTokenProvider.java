// Part of the Fyber Marketplace SDK stand-in (com.fyber.inneractive.sdk.external): the bidder token
// for header bidding, a random id once the SDK is started (none before).
package com.fyber.inneractive.sdk.external;

import java.util.UUID;

public final class BidTokenProvider {
    private BidTokenProvider() {
    }

    public static String getBidderToken() {
        return InneractiveAdManager.isInitialized() ? UUID.randomUUID().toString() : null;
    }
}
