// Part of the Pangle SDK stand-in (com.bytedance.sdk.openadsdk), which no registry serves: a rewarded
// ad's load request.
package com.bytedance.sdk.openadsdk.api.reward;

public class PAGRewardedRequest {
}
