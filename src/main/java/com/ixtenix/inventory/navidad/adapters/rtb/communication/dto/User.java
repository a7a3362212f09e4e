package com.ixtenix.inventory.navidad.adapters.rtb.communication.dto;

import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/** The user of an OpenRTB bid request, as far as the legislation lets it be told. */
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class User {
    @JsonProperty("yob") public final Integer yob;
    @JsonProperty("gender") public final String gender;

    public User(Integer yob, String gender) {
        this.yob = yob;
        this.gender = gender;
    }
}
