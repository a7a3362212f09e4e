package com.ixtenix.inventory.navidad.adapters.supersonic.placements;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/** An ironSource demand-only adapter config's placements ("p"): the app key the SDK starts with and the instance it loads. */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SupersonicPlacementData {
    public String appId = "";
    public String instanceId = "";

    public String getAppId() {
        return appId;
    }

    public String getInstanceId() {
        return instanceId;
    }
}
