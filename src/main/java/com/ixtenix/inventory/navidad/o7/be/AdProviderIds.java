package com.ixtenix.inventory.navidad.o7.be;

/** Prefixes of the ad provider ids (aPI) that the config gives the app's own ad sources. */
public class AdProviderIds {
    public static final String adx = "adx";
    public static final String o7hb = "o7hb";
    public static final String o7offline = "o7offline";
}
