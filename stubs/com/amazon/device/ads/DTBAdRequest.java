// Part of the Amazon Publisher Services SDK stand-in (com.amazon.device.ads): asks for a bid for its
// slots. It answers at once on the main thread: once the SDK is started, a slot with an id wins a
// bid whose markup the stand-in's renderers render (no price is named); without one there is no
// fill, and before the SDK starts the request fails.
package com.amazon.device.ads;

import android.os.Handler;
import android.os.Looper;

public class DTBAdRequest {
    private DTBAdSize[] sizes = new DTBAdSize[0];

    public void setSizes(DTBAdSize... sizes) {
        this.sizes = sizes;
    }

    public void loadAd(DTBAdCallback callback) {
        DTBAdSize[] asked = sizes;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!AdRegistration.isInitialized()) {
                callback.onFailure(new AdError(AdError.ErrorCode.INTERNAL_ERROR, "The SDK is not started"));
                return;
            }
            for (DTBAdSize size : asked) {
                if (size.slotUuid != null && !size.slotUuid.isEmpty()) {
                    callback.onSuccess(new DTBAdResponse("aps-bid:" + size.slotUuid + ":" + size.width + "x" + size.height, ""));
                    return;
                }
            }
            callback.onFailure(new AdError(AdError.ErrorCode.NO_FILL, "No bid for the slot"));
        });
    }
}
