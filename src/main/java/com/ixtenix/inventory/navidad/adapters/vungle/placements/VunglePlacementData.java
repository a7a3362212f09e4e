/*
 * Holds an app id and a placement string as a mutable pair, readable through public fields or
 * through the getters and setters.
 */
package com.ixtenix.inventory.navidad.adapters.vungle.placements;

public class VunglePlacementData {

    /**
     * Both fields start as empty strings, so the no-argument constructor never leaves them null;
     * the other constructor and the setters store whatever they are passed, null included.
     */
    public String appId = "";
    public String placement = "";

    public VunglePlacementData() {

    }

    public VunglePlacementData(String appId, String placement) {
        this.appId = appId;
        this.placement = placement;
    }

    public String getAppId() {
        return appId;
    }

    public String getPlacement() {
        return placement;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setPlacement(String placement) {
        this.placement = placement;
    }
}
