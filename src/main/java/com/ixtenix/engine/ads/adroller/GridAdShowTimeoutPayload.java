package com.ixtenix.engine.ads.adroller;

import com.ixtenix.funnetworks.util.NonObfuscatable;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * "Grid ad show timeout" data: how long to wait before restarting the waterfall, per full-page ad type.
 */
public class GridAdShowTimeoutPayload implements NonObfuscatable {

    /**
     * Starts as a fresh Ad, so both timeouts stay at 120 seconds when the JSON has no "ad" object.
     */
    @JsonProperty("ad")
    Ad ad = new Ad();

    public static class Ad {

        @JsonProperty("iRWT")
        public int interstitialRestartWaterfallTimeoutSeconds = 120;

        @JsonProperty("vRWT")
        public int videoRestartWaterfallTimeoutSeconds = 120;

    }

}
