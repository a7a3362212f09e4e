// Part of the Amazon Publisher Services SDK stand-in (com.amazon.device.ads): reads a won bid.
package com.amazon.device.ads;

public final class SDKUtilities {
    private SDKUtilities() {
    }

    public static String getBidInfo(DTBAdResponse response) {
        return response.bidInfo;
    }

    public static String getPricePoint(DTBAdResponse response) {
        return response.pricePoint;
    }
}
