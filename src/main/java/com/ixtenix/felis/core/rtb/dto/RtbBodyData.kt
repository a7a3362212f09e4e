package com.ixtenix.felis.core.rtb.dto

/** An RTB bid request of the cross promotion: its id and its impressions. */
class RtbBodyData(
    var id: String? = null,
    val imp: List<ImpressionData>? = null,
)
