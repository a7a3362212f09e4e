package com.ixtenix.inventory.api.core;

/** The kinds of ad of the older mediation API. */
public enum AdTypes {
    BANNER,
    INTERSTITIAL,
    REWARDED,
    NATIVE
}
