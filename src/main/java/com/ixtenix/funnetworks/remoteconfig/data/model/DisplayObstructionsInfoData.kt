/*
 * Bundles display obstructions with an orientation and an overrideApi flag, all non-null, under
 * the short keys oA, os and o.
 */
package com.ixtenix.funnetworks.remoteconfig.data.model

import org.codehaus.jackson.annotate.JsonProperty

data class DisplayObstructionsInfoData(
        @JsonProperty("oA")
        val overrideApi: Boolean,
        @JsonProperty("os")
        val obstructions: List<DisplayObstructionData>,
        @JsonProperty("o")
        val orientation: DisplayObstructionOrientationData
)
