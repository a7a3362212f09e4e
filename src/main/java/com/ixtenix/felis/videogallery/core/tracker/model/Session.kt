package com.ixtenix.felis.videogallery.core.tracker.model

import android.os.SystemClock

/** One visit to the video gallery, from its opening source and URL; durations in milliseconds. */
data class Session(
    val source: String? = null,
    val url: String? = null,
    var duration: Long = 0L,
    var startMark: Long = SystemClock.elapsedRealtime(),
    val playedIds: MutableSet<String> = LinkedHashSet(),
    var adCount: Long = 0L,
    var seekCount: Long = 0L,
) {
    fun updateDuration() {
        duration += SystemClock.elapsedRealtime() - startMark
        startMark = SystemClock.elapsedRealtime()
    }
}
