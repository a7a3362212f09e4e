// Part of the Pangle SDK stand-in (com.bytedance.sdk.openadsdk), which no registry serves: a banner's
// load request, with the size asked for.
package com.bytedance.sdk.openadsdk.api.banner;

public class PAGBannerRequest {
    final PAGBannerSize size;

    public PAGBannerRequest(PAGBannerSize size) {
        this.size = size;
    }
}
