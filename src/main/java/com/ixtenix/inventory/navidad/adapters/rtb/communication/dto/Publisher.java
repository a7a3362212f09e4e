/*
 * Holds the publisher's name and domain, set once in the constructor; either one, when null, is
 * dropped from the JSON by the NON_NULL rule.
 */
package com.ixtenix.inventory.navidad.adapters.rtb.communication.dto;

import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/** The publisher of an OpenRTB bid request's app. */
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class Publisher {
    @JsonProperty("name") public final String name;
    @JsonProperty("domain") public final String domain;

    public Publisher(String name, String domain) {
        this.name = name;
        this.domain = domain;
    }
}
