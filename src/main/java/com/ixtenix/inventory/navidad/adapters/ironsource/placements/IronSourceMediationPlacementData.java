package com.ixtenix.inventory.navidad.adapters.ironsource.placements;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/** An ironSource mediation adapter config's placements ("p"): the app key the SDK starts with. */
@JsonIgnoreProperties(ignoreUnknown = true)
public class IronSourceMediationPlacementData {
    public String appId = "";

    public String getAppId() {
        return appId;
    }
}
