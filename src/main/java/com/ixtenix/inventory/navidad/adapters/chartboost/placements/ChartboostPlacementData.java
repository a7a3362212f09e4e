package com.ixtenix.inventory.navidad.adapters.chartboost.placements;

/**
 * A Chartboost adapter config's placements ("p"): the app's id and signature, and the location the
 * ads are shown at (the adapters take "Game Screen" when it is empty).
 */
public class ChartboostPlacementData {
    public String appId = "";
    public String appSignature = "";
    public String location = "";

    public String getAppId() {
        return appId;
    }

    public String getAppSignature() {
        return appSignature;
    }

    public String getLocation() {
        return location;
    }
}
