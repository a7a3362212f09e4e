/*
 * Carries the app's own extension values in final public fields that Jackson writes under their
 * own names. All of them are set once in the constructor, and any passed as null are left out of
 * the JSON by the NON_NULL rule.
 */
package com.ixtenix.inventory.navidad.adapters.rtb.communication.dto;

import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;
import java.util.List;
import java.util.Map;

/** The app's own extension of an OpenRTB bid request (the fields that the older RTBConfig's o7hb block names). */
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class O7hb {
    @JsonProperty("installedApps") public final List<String> installedApps;
    @JsonProperty("uid") public final String uid;
    @JsonProperty("o7AppId") public final String o7AppId;
    @JsonProperty("lv") public final String lv;
    @JsonProperty("gdprConsents") public final Map<String, Integer> gdprConsents;
    @JsonProperty("platform") public final String platform;

    /**
     * The list and the map are stored as the caller's references, so later changes to them show up
     * when the request is serialized.
     */
    public O7hb(List<String> installedApps, String uid, String o7AppId, String lv, Map<String, Integer> gdprConsents, String platform) {
        this.installedApps = installedApps;
        this.uid = uid;
        this.o7AppId = o7AppId;
        this.lv = lv;
        this.gdprConsents = gdprConsents;
        this.platform = platform;
    }
}
