// Stand-in for the TaurusX SDK's bid manager (com.taurusx.tax), which no registry serves: the token
// that a placement's bid request carries, here the placement id with a fresh request id.
package com.taurusx.tax.api;

import java.util.UUID;

public class BidManager {
    private static final BidManager instance = new BidManager();

    public static BidManager getInstance() {
        return instance;
    }

    public void getToken(String placementId, OnTaurusXBidTokenListener listener) {
        listener.onBidToken(placementId + ":" + UUID.randomUUID());
    }
}
