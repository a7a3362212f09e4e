/*
 * Polls the player every 200 ms until its coroutine is cancelled, sending each quartile once and
 * the seconds left on each poll.
 */
package app.tracking

import androidx.media3.exoplayer.ExoPlayer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import util.defaults.VideoEvent
import kotlin.coroutines.coroutineContext

/**
 * Follows a playing video: each quartile event goes once to [onEvent], and the whole seconds left
 * go to [onCount] while it plays.
 */
class QuartileTracker(
    private val player: ExoPlayer,
    val scope: CoroutineScope,
    private val onEvent: (Any?) -> Unit,
    private val onCount: (Any?) -> Unit,
) {
    var job: Job? = null
    /**
     * add returns false for an event already sent, so each quartile fires once per tracker.
     */
    private val reported = mutableSetOf<VideoEvent>()

    suspend fun trackProgress() {
        while (coroutineContext.isActive) {
            val duration = player.duration
            // Before the duration is known, ExoPlayer reports it as negative, so nothing is sent.
            if (duration > 0) {
                val position = player.currentPosition
                // With duration 20000 ms and position 10500, both 5000 and 10000 are passed, so
                // first quartile and midpoint fire if unsent.
                listOf(
                    VideoEvent.VIDEO_FIRST_QUARTILE to 0.25,
                    VideoEvent.VIDEO_MIDPOINT to 0.5,
                    VideoEvent.VIDEO_THIRD_QUARTILE to 0.75,
                ).forEach { (event, share) ->
                    if (position >= duration * share && reported.add(event)) onEvent(event)
                }
                // (20000 - 10500) / 1000 floors to 9, and an overshoot is clamped to 0.
                onCount(((duration - position).coerceAtLeast(0) / 1000).toInt())
            }
            // The delay also lets cancellation end the loop.
            delay(200)
        }
    }
}
