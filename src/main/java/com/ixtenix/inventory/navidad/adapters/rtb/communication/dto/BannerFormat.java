/*
 * One width and height pair in a banner's format list; both are primitives, so both are always
 * written to the JSON, even when zero.
 */
package com.ixtenix.inventory.navidad.adapters.rtb.communication.dto;

import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/** One banner size of an OpenRTB impression. */
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class BannerFormat {
    @JsonProperty("w") public final int w;
    @JsonProperty("h") public final int h;

    public BannerFormat(int w, int h) {
        this.w = w;
        this.h = h;
    }
}
