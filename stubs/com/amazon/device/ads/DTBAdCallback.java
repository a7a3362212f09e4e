// Part of the Amazon Publisher Services SDK stand-in (com.amazon.device.ads): a bid request's answer.
package com.amazon.device.ads;

public interface DTBAdCallback {
    void onFailure(AdError error);

    void onSuccess(DTBAdResponse response);
}
