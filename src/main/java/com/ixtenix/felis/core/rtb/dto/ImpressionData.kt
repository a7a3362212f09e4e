package com.ixtenix.felis.core.rtb.dto

/** One impression of an RTB bid request: the app that shows it and its extensions (the ad unit). */
class ImpressionData(
    val displaymanager: String? = null,
    var ext: Map<String, Any?>? = null,
)
