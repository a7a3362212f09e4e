// Part of the Pangle SDK stand-in (com.bytedance.sdk.openadsdk), which no registry serves: an
// interstitial's load request (a placement's ad, or a won bid's markup).
package com.bytedance.sdk.openadsdk.api.interstitial;

public class PAGInterstitialRequest {
    /** A won bid's markup, when the request renders one. */
    public String adString;

    public void setAdString(String adString) {
        this.adString = adString;
    }
}
