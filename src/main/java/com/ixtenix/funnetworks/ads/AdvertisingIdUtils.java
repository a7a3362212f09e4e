package com.ixtenix.funnetworks.ads;

/**
 * The device's advertising id and its limit-ad-tracking flag, as the Play services lookup gave
 * them. Until one is known the id is null and tracking counts as limited.
 */
public final class AdvertisingIdUtils {
    private static volatile String advertisingId;
    private static volatile boolean limitAdTracking = true;

    private AdvertisingIdUtils() {
    }

    public static void setAdvertisingInfo(String id, boolean limitAdTrackingEnabled) {
        advertisingId = id;
        limitAdTracking = limitAdTrackingEnabled;
    }

    public static String getAdvertisingId() {
        return advertisingId;
    }

    public static boolean isLimitAdTrackingEnabled() {
        return limitAdTracking;
    }

    /** The id to send with requests: none while tracking is limited. */
    public static String getAidParameter() {
        return limitAdTracking ? null : advertisingId;
    }
}
