package com.ixtenix.felis.videogallery.core.tracker.model

/** The video that plays: where it came from and how far it got. */
data class Video(
    val sourceId: String? = null,
    val title: String? = null,
    var videoId: String? = null,
    var index: Long = 0L,
    var playing: Boolean = false,
    var position: Long = 0L,
    var playCount: Long = 0L,
    val positions: MutableList<Int> = ArrayList(),
    var playStarted: Boolean = false,
    var adShown: Boolean = false,
    var finishSent: Boolean = false,
)
