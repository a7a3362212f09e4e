/*
 * Describes one display obstruction as a rectangle held as text plus a transparency flag.
 */
package com.ixtenix.funnetworks.remoteconfig.data.model

import org.codehaus.jackson.annotate.JsonProperty

data class DisplayObstructionData(
        @JsonProperty("r")
        val rectangle: String,
        @JsonProperty("t")
        val transparent: Boolean
)
