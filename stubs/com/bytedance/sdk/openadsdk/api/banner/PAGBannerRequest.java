// Part of the Pangle SDK stand-in (com.bytedance.sdk.openadsdk), which no registry serves: a banner's
// load request, with the size asked for (and a won bid's markup when it renders one).
package com.bytedance.sdk.openadsdk.api.banner;

public class PAGBannerRequest {
    final PAGBannerSize size;
    /** A won bid's markup, when the request renders one. */
    public String adString;

    public PAGBannerRequest(PAGBannerSize size) {
        this.size = size;
    }

    public void setAdString(String adString) {
        this.adString = adString;
    }
}
