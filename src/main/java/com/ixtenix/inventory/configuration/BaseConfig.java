package com.ixtenix.inventory.configuration;

/**
 * Settings of one ad type from the inventory configuration: the fields that the adapters and the
 * S2S template bridges read.
 */
public class BaseConfig {
    /** Milliseconds that a banner refresh waits for the previous load. */
    public static final long AD_REFRESH_TIMEOUT = 10000;

    /** Seconds that a load may take, template download included. */
    public int adLoadTimeout = 10;
    /** The client's IP address as the ad server saw it. */
    public String ip;
    /** Child-directed (COPPA) ads only. */
    public boolean cmads;
    public String clientCountryCode;
    public Ad ad = new Ad();

    public static class Ad {
        public long connectionEstablishedTimeoutMilliseconds = 10000;
        public boolean bannerFingerPrintingUseExtendedBarcode = true;
    }
}
