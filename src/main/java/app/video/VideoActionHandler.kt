/*
 * Adapts one of four VideoAdView actions to a single-argument function, picking the action by the
 * integer type and casting the argument to what that action expects.
 */
package app.video

import androidx.media3.exoplayer.source.MediaSource
import util.defaults.VideoEvent

class VideoActionHandler(
    private val type: Int,
    private val owner: VideoAdView
) : (Any?) -> Unit {

    override fun invoke(p1: Any?) {
        // Any other type value does nothing, and an argument of the wrong type throws
        // ClassCastException.
        when (type) {
            2 -> owner.dispatcher.invoke(p1 as VideoEvent)
            3 -> owner.videoNavigation.badge.setText(p1 as Int)
            0 -> owner.onPreloaded(p1 as MediaSource)
            1 -> owner.onPreloadFailed(p1 as Throwable)
        }
    }

}
