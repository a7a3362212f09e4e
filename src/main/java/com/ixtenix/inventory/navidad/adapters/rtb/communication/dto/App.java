package com.ixtenix.inventory.navidad.adapters.rtb.communication.dto;

import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/** The app of an OpenRTB bid request. */
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class App {
    @JsonProperty("id") public final String id;
    @JsonProperty("name") public final String name;
    @JsonProperty("bundle") public final String bundle;
    @JsonProperty("publisher") public final Publisher publisher;

    public App(String id, String name, String bundle, Publisher publisher) {
        this.id = id;
        this.name = name;
        this.bundle = bundle;
        this.publisher = publisher;
    }
}
