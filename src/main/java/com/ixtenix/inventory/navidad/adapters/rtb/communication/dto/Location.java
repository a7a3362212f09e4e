package com.ixtenix.inventory.navidad.adapters.rtb.communication.dto;

import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/** Where the device of an OpenRTB bid request is. */
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class Location {
    @JsonProperty("country") public final String country;

    public Location(String country) {
        this.country = country;
    }
}
