// Part of the Amazon Publisher Services SDK stand-in (com.amazon.device.ads): a slot and the size
// (in dp) that a bid is asked for; an interstitial slot takes the whole screen.
package com.amazon.device.ads;

public class DTBAdSize {
    final int width, height;
    final String slotUuid;

    public DTBAdSize(int width, int height, String slotUuid) {
        this.width = width;
        this.height = height;
        this.slotUuid = slotUuid;
    }

    public static class DTBInterstitialAdSize extends DTBAdSize {
        public DTBInterstitialAdSize(String slotUuid) {
            super(9999, 9999, slotUuid);
        }
    }
}
