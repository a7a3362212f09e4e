/*
 * Groups device settings read from the short JSON keys dOI, dNs and sBEs, each of them nullable.
 */
package com.ixtenix.funnetworks.remoteconfig.data.model

import org.codehaus.jackson.annotate.JsonProperty

data class DeviceInfoData(
        @JsonProperty("dOI")
        val displayObstructionsInfo: DisplayObstructionsInfoData? = null,
        @JsonProperty("dNs")
        val disableNotifications: String?,
        @JsonProperty("sBEs")
        val batchBigQueryEvents: Boolean?
)
