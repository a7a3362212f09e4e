/*
 * One entry of the grid's "cL" consent list in ConsentGrid, with its id and "dN" display name;
 * each field stays null when the JSON lacks it.
 */
package com.ixtenix.funnetworks.grid;

import com.ixtenix.funnetworks.util.NonObfuscatable;

import org.codehaus.jackson.annotate.JsonProperty;

/** A consent provider that the grid lists. */
public class GridConsentDto implements NonObfuscatable {
    @JsonProperty("id")
    private String id;
    @JsonProperty("dN")
    private String displayName;

    public String getId() { return id; }

    public String getDisplayName() { return displayName; }
}
