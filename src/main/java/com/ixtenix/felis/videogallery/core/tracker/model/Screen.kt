/*
 * The current and previous gallery screens, with the time the screen has been shown.
 */
package com.ixtenix.felis.videogallery.core.tracker.model

import android.os.SystemClock
import com.ixtenix.felis.videogallery.core.tracker.VideoGalleryTracker

/** The gallery screen shown, and the one shown before it. */
internal data class Screen(
    val screenType: VideoGalleryTracker.Screen? = null,
    val previous: VideoGalleryTracker.Screen? = null,
    var duration: Long = 0L,
    var startMark: Long = SystemClock.elapsedRealtime(),
) {
    /**
     * Adds the milliseconds since startMark (mark 1000, now 4000: adds 3000), then resets the mark
     * so the next call counts from now.
     */
    fun updateDuration() {
        duration += SystemClock.elapsedRealtime() - startMark
        startMark = SystemClock.elapsedRealtime()
    }
}
