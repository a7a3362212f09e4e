// Part of the TaurusX SDK stand-in (com.taurusx.tax): where BidManager hands a placement's bid token.
package com.taurusx.tax.api;

public interface OnTaurusXBidTokenListener {
    void onBidToken(String token);
}
