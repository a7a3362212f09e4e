// Part of the stand-in for Verve's HyBid SDK (net.pubnative.lite.sdk): the shown ads by session id.
package net.pubnative.lite.sdk;

import java.util.HashMap;
import java.util.Map;
import net.pubnative.lite.sdk.models.Ad;

public final class AdCache {
    private final Map<String, Ad> ads = new HashMap<>();

    public synchronized void put(String sessionId, Ad ad) {
        ads.put(sessionId, ad);
    }

    public synchronized Ad inspect(String sessionId) {
        return ads.get(sessionId);
    }
}
