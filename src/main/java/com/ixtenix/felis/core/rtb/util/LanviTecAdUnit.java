package com.ixtenix.felis.core.rtb.util;

/**
 * The cross-promo ad units: the id that the ad server model and the RTB requests name each by,
 * and the system name that its RTB impression carries.
 */
public enum LanviTecAdUnit {
    HUB("hub", "Hub"),
    EMBEDDED_PROMOTION("embedded_promotion", "EmbeddedPromotion"),
    PROMO_BUTTON("promo_button", "PromoButton"),
    REWARDED("rewarded", "Rewarded");

    private final String id;
    private final String systemName;

    LanviTecAdUnit(String id, String systemName) {
        this.id = id;
        this.systemName = systemName;
    }

    public String getId() {
        return id;
    }

    public String getSystemName() {
        return systemName;
    }
}
