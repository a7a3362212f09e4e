package com.ixtenix.inventory.api.core;

/** The kinds of ad of the older mediation API. */
public enum AdTypes {
    BANNER("banner"),
    INTERSTITIAL("interstitial"),
    REWARDED("video"),
    NATIVE("native");

    private final String id;

    AdTypes(String id) {
        this.id = id;
    }

    /** The ad type id of the ad config ("video" for rewarded). */
    public String getId() {
        return id;
    }
}
