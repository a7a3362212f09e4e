package com.ixtenix.inventory.navidad.adapters.rtb.communication.dto;

import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/** The publisher of an OpenRTB bid request's app. */
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class Publisher {
    @JsonProperty("id") public final String id;
    @JsonProperty("name") public final String name;

    public Publisher(String id, String name) {
        this.id = id;
        this.name = name;
    }
}
