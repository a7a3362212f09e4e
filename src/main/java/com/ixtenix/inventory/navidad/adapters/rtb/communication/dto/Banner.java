/*
 * Describes the banner of an OpenRTB impression, written by Jackson under the names given in
 * JsonProperty.
 */
package com.ixtenix.inventory.navidad.adapters.rtb.communication.dto;

import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;
import java.util.List;

/** The banner of an OpenRTB impression. */
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class Banner {
    /**
     * A null format or api is omitted from the JSON, but w, h and pos are primitives and are
     * always written, as 0 when unset.
     */
    @JsonProperty("format") public final List<BannerFormat> format;
    @JsonProperty("w") public final int w;
    @JsonProperty("h") public final int h;
    @JsonProperty("api") public final int[] api;
    @JsonProperty("pos") public final int pos;

    public Banner(List<BannerFormat> format, int w, int h, int[] api, int pos) {
        this.format = format;
        this.w = w;
        this.h = h;
        this.api = api;
        this.pos = pos;
    }
}
