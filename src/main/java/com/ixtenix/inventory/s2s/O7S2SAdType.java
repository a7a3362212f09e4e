package com.ixtenix.inventory.s2s;

/**
 * S2S ad types; the number is the ad type field of the extended barcode.
 */
public enum O7S2SAdType {
    BANNER(1), INTERSTITIAL(2), INTERSTITIAL_REWARDED(3), VIDEO_INTERSTITIAL(4), VIDEO_REWARDED(5);

    private final int s2sAdType;

    O7S2SAdType(int s2sAdType) {
        this.s2sAdType = s2sAdType;
    }

    public int getS2SAdType() {
        return s2sAdType;
    }
}
