package com.ixtenix.inventory.navidad.adapters.rtb.payloads

import org.codehaus.jackson.annotate.JsonCreator
import org.codehaus.jackson.annotate.JsonIgnoreProperties
import org.codehaus.jackson.annotate.JsonProperty

/** One bidder of the RTB payload: its network, the adapters that may render its bids, and the interstitial's rendering controls. */
@JsonIgnoreProperties(ignoreUnknown = true)
data class RtbBidderPayload @JsonCreator constructor(
    @JsonProperty("n") val networkId: String? = null,
    @JsonProperty("rPAAIs") val rendererIds: List<String>? = null,
    @JsonProperty("iRC") val interstitialRenderingControlMap: Map<String, Any>? = null,
)
