/*
 * Holds one impression of the outgoing bid request in final fields that Jackson writes under their
 * OpenRTB names. Only the extension map can be replaced after construction, through its setter. It
 * reaches the JSON as "ext" only through the annotated getter, because the field itself carries no
 * annotation.
 */
package com.ixtenix.inventory.navidad.adapters.rtb.communication.dto;

import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;
import java.util.Map;

/** The impression of an OpenRTB bid request: a banner or a video, with per-bidder extensions. */
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class Impression {
    @JsonProperty("id") public final String id;
    private Map<String, ?> extensionMap;
    @JsonProperty("banner") public final Banner banner;
    @JsonProperty("video") public final Video video;
    @JsonProperty("tagid") public final String tagId;
    /**
     * As a primitive, instl is never null, so the NON_NULL rule still writes it, as 0 when the
     * caller passes nothing else.
     */
    @JsonProperty("instl") public final int instl;

    public Impression(String id, Map<String, ?> extensionMap, Banner banner, Video video, String tagId, int instl) {
        this.id = id;
        this.extensionMap = extensionMap;
        this.banner = banner;
        this.video = video;
        this.tagId = tagId;
        this.instl = instl;
    }

    @JsonProperty("ext")
    public Map<String, ?> getExtensionMap() {
        return extensionMap;
    }

    public void setExtensionMap(Map<String, ?> extensionMap) {
        this.extensionMap = extensionMap;
    }
}
