package com.ixtenix.felis.videogallery.core.tracker.model

import android.os.SystemClock

/** The ads of the video that plays: the one showing, and which breaks there were. */
data class Ads(
    var adType: String? = null,
    var duration: Long = 0L,
    var startMark: Long = SystemClock.elapsedRealtime(),
    var hasPre: Boolean = false,
    var midCount: Long = 0L,
    var hasPost: Boolean = false,
) {
    fun updateDuration() {
        duration += SystemClock.elapsedRealtime() - startMark
        startMark = SystemClock.elapsedRealtime()
    }
}
