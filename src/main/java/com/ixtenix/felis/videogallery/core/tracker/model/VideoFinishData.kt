package com.ixtenix.felis.videogallery.core.tracker.model

/** What the cinema player is told when its video ends. */
data class VideoFinishData(
    val playCount: Long,
    val positionCount: Long,
    val reason: String,
)
