// Part of the Pangle SDK stand-in (com.bytedance.sdk.openadsdk), which no registry serves: the start
// settings (the app id) and the user's consent that the SDK is given.
package com.bytedance.sdk.openadsdk.api.init;

public class PAGConfig {
    private static int gdprConsent = -1;
    final String appId;

    private PAGConfig(String appId) {
        this.appId = appId;
    }

    /** 1 when the user consents, 0 when not. */
    public static void setGDPRConsent(int consent) {
        gdprConsent = consent;
    }

    public static int getGDPRConsent() {
        return gdprConsent;
    }

    public static class Builder {
        private String appId;

        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        public PAGConfig build() {
            return new PAGConfig(appId);
        }
    }
}
