// Part of the Pangle SDK stand-in (com.bytedance.sdk.openadsdk), which no registry serves: an
// interstitial's load request.
package com.bytedance.sdk.openadsdk.api.interstitial;

public class PAGInterstitialRequest {
}
