// Part of the Mintegral SDK stand-in (com.mbridge.msdk), which no registry serves: the bidder token
// that an auction gets, a fresh id for each request.
package com.mbridge.msdk.mbbid.out;

import android.content.Context;
import java.util.UUID;

public final class BidManager {
    private BidManager() {
    }

    public static String getBuyerUid(Context context) {
        return UUID.randomUUID().toString();
    }
}
