// Part of the Pangle SDK stand-in (com.bytedance.sdk.openadsdk), which no registry serves: what its
// ads share. A load answers at once (code 10000 before the SDK starts, 40001 without a slot id, 20001 for
// a won bid without markup); its full-screen ads show as standin.AdScreen.
package com.bytedance.sdk.openadsdk.api;

import com.bytedance.sdk.openadsdk.api.init.PAGSdk;

public final class PAGAdStandIn {
    private PAGAdStandIn() {
    }

    /** The load's error code, or 0 when an ad is served. */
    public static int loadError(String slotId, String adString) {
        if (!PAGSdk.isInitSuccess()) return 10000;
        if (slotId == null || slotId.isEmpty()) return 40001;
        if (adString != null && adString.isEmpty()) return 20001;
        return 0;
    }
}
