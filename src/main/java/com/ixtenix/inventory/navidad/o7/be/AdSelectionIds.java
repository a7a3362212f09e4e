package com.ixtenix.inventory.navidad.o7.be;

/** Ad selector ids as the ad config names them ("i" of an "aSCs" entry). */
public final class AdSelectionIds {
    public static final String WATERFALL = "waterfall";

    private AdSelectionIds() {
    }
}
