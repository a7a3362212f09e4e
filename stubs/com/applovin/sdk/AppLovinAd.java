// Part of the AppLovin SDK stand-in (com.applovin.sdk): one loaded plain ad.
package com.applovin.sdk;

public final class AppLovinAd {
    private final AppLovinAdSize size;
    private final String zoneId;

    AppLovinAd(AppLovinAdSize size, String zoneId) {
        this.size = size;
        this.zoneId = zoneId;
    }

    public AppLovinAdSize getSize() {
        return size;
    }

    public String getZoneId() {
        return zoneId;
    }
}
