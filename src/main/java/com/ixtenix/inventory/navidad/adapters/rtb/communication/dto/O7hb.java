package com.ixtenix.inventory.navidad.adapters.rtb.communication.dto;

import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;
import java.util.List;
import java.util.Map;

/** The app's own extension of an OpenRTB bid request. */
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class O7hb {
    @JsonProperty("auids") public final List<String> auids;
    @JsonProperty("sdkVersion") public final String sdkVersion;
    @JsonProperty("sdkName") public final String sdkName;
    @JsonProperty("adapterVersion") public final String adapterVersion;
    @JsonProperty("bundleId") public final String bundleId;
    @JsonProperty("maxSizeList") public final Map<String, Integer> maxSizeList;

    public O7hb(List<String> auids, String sdkVersion, String sdkName, String adapterVersion, String bundleId, Map<String, Integer> maxSizeList) {
        this.auids = auids;
        this.sdkVersion = sdkVersion;
        this.sdkName = sdkName;
        this.adapterVersion = adapterVersion;
        this.bundleId = bundleId;
        this.maxSizeList = maxSizeList;
    }
}
