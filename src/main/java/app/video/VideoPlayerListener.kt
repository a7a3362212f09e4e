/*
 * Turns ExoPlayer state changes and errors into events and overlay updates on the owning
 * VideoAdView. It shares playbackPositionMillis and quartileTracker with that view's pause and
 * resume logic.
 */
package app.video

import androidx.core.view.isVisible
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import kotlinx.coroutines.launch
import util.defaults.VideoEvent
import kotlin.time.Duration.Companion.milliseconds

class VideoPlayerListener(
    val owner: VideoAdView,
    val player: ExoPlayer
) : Player.Listener {

    /**
     * Ensures VIDEO_SHOWN, VIDEO_STARTED and tracker start happen at most once per listener.
     */
    private var startEventsSent = false

    override fun onPlaybackStateChanged(state: Int) {
        val p = player
        val o = owner
        when (state) {
            // It can fire again after every seek or resume.
            Player.STATE_READY -> {
                if (o.playbackPositionMillis.isNegative() && !startEventsSent) {
                    startEventsSent = true
                    val video = o.videoPlayer
                    val dur = p.duration
                    val dispatcher = video.dispatcher
                    dispatcher.invoke(VideoEvent.VIDEO_SHOWN)
                    dispatcher.invoke(VideoEvent.VIDEO_STARTED)
                    val tracker = o.quartileTracker
                    tracker.job?.cancel()
                    tracker.job = tracker.scope.launch { tracker.trackProgress() }
                }
                // Remaining time is counted from the saved position when there is one. Example:
                // duration 30500 ms, paused at 10 s gives 20.5 s, shown as 20 after truncation to
                // whole seconds.
                val progress = if (o.playbackPositionMillis.isNegative()) {
                    p.duration.milliseconds
                } else {
                    p.duration.milliseconds - o.playbackPositionMillis
                }
                val remaining = progress.inWholeSeconds.toInt()

                val isSkipDialogShown = false

                if (!isSkipDialogShown) {
                    val badge = o.videoNavigation.badge
                    badge.isVisible = true
                    badge.setText(remaining)
                }
            }

            Player.STATE_ENDED -> {
                o.videoPlayer.dispatcher.invoke(VideoEvent.VIDEO_COMPLETED)
                val videoNavigation = o.videoNavigation
                videoNavigation.button.isVisible = false
                videoNavigation.badge.isVisible = false
                // Storing the full duration makes later pause and resume checks fail, so finished
                // playback stays stopped.
                o.playbackPositionMillis = p.duration.milliseconds
            }
        }
    }

    override fun onPlayerError(error: PlaybackException) {
        error.localizedMessage
        val o = owner
        o.videoPlayer.dispatcher.invoke(VideoEvent.VIDEO_ERROR)
        // closePlayerView sends VIDEO_CLOSED and releases the player, tracker and views after
        // VIDEO_ERROR.
        o.closePlayerView()
    }

}
