// Part of the Unity Ads SDK stand-in (com.unity3d.ads): what a bidder token is asked for.
package com.unity3d.ads;

public final class TokenConfiguration {
    public final AdFormat adFormat;

    public TokenConfiguration(AdFormat adFormat) {
        this.adFormat = adFormat;
    }
}
