/*
 * Describes a video slot in final fields that Jackson writes under OpenRTB names. The int sizes
 * and the duration are always written, while the mimes list and the int arrays are omitted when
 * null.
 */
package com.ixtenix.inventory.navidad.adapters.rtb.communication.dto;

import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;
import java.util.List;

/** The video of an OpenRTB impression. */
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class Video {
    @JsonProperty("mimes") public final List<String> mimes;
    @JsonProperty("protocols") public final int[] protocols;
    @JsonProperty("w") public final int w;
    @JsonProperty("h") public final int h;
    @JsonProperty("playbackmethod") public final int[] playbackMethod;
    /**
     * Primitive, so a duration that is not set is sent as 0 rather than omitted.
     */
    @JsonProperty("maxduration") public final int maxDuration;

    public Video(List<String> mimes, int[] protocols, int w, int h, int[] playbackMethod, int maxDuration) {
        this.mimes = mimes;
        this.protocols = protocols;
        this.w = w;
        this.h = h;
        this.playbackMethod = playbackMethod;
        this.maxDuration = maxDuration;
    }
}
