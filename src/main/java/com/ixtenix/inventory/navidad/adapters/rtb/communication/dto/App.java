/*
 * Carries the app part of an OpenRTB bid request as immutable fields that Jackson writes to JSON
 * under their OpenRTB names.
 */
package com.ixtenix.inventory.navidad.adapters.rtb.communication.dto;

import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/** The app of an OpenRTB bid request. */
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class App {
    /**
     * Because of the NON_NULL inclusion, any of these fields left null is omitted from the JSON.
     */
    @JsonProperty("bundle") public final String bundle;
    @JsonProperty("domain") public final String domain;
    @JsonProperty("name") public final String name;
    @JsonProperty("publisher") public final Publisher publisher;

    public App(String bundle, String domain, String name, Publisher publisher) {
        this.bundle = bundle;
        this.domain = domain;
        this.name = name;
        this.publisher = publisher;
    }
}
