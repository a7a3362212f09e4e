// Part of the Pangle SDK stand-in (com.bytedance.sdk.openadsdk), which no registry serves: starts at
// once when given an app id (fails without one) and stays started for the process; a slot's bidding
// token is its slot id with a fresh request id.
package com.bytedance.sdk.openadsdk.api.init;

import android.content.Context;
import com.bytedance.sdk.openadsdk.api.bidding.PAGBiddingRequest;
import com.bytedance.sdk.openadsdk.api.bidding.PAGBiddingTokenCallback;
import java.util.UUID;

public final class PAGSdk {
    private static boolean initialized;
    private static Context appContext;

    private PAGSdk() {
    }

    public interface PAGInitCallback {
        void success();

        void fail(int code, String message);
    }

    public static boolean isInitSuccess() {
        return initialized;
    }

    /** The started app's context, that the stand-in's banner views are made with. */
    public static Context context() {
        return appContext;
    }

    public static void getBiddingToken(Context context, PAGBiddingRequest request, PAGBiddingTokenCallback callback) {
        callback.onBiddingTokenCollected(request.slotId + ":" + UUID.randomUUID());
    }

    public static void init(Context context, PAGConfig config, PAGInitCallback callback) {
        if (config.appId == null || config.appId.isEmpty()) {
            callback.fail(4000, "Pangle app id is empty");
            return;
        }
        initialized = true;
        appContext = context.getApplicationContext();
        callback.success();
    }
}
