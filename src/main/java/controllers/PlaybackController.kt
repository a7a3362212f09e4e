package controllers

import com.ixtenix.felis.videogallery.core.tracker.VideoGalleryTracker
import com.jwplayer.pub.api.JWPlayer
import com.jwplayer.pub.api.configuration.PlayerConfig
import com.jwplayer.pub.api.events.EventType
import tracking.Tracker

/**
 * Reports the cinema's playback of [config] in [player] to [tracker]: the video's start, its time,
 * its pauses and its end, which closes the cinema (the tracker's onFinish).
 */
internal class PlaybackController(
    private val player: JWPlayer,
    private val tracker: Tracker,
    config: PlayerConfig,
) {
    init {
        val gallery = tracker.gallery
        tracker.contentId = config.playlist.firstOrNull()?.mediaId.orEmpty()
        player.addListener(EventType.PLAY) {
            // A play after a pause goes on with the same video.
            if (!tracker.started) {
                tracker.started = true
                tracker.contentId = it.item.mediaId.orEmpty()
                gallery.onVideoStart(tracker.contentId, VideoGalleryTracker.VideoSource.Cinema, it.item.title)
            }
            gallery.trackCode(it.index, tracker.contentId)
        }
        player.addListener(EventType.TIME) { gallery.trackLocation(it.duration, it.position) }
        player.addListener(EventType.PAUSE) { gallery.onVideoPause(tracker.contentId, "playing") }
        player.addListener(EventType.COMPLETE) { gallery.onVideoClose(tracker.contentId) }
    }

    /** The cinema's view is gone: the player stops. */
    fun release() {
        player.stop()
    }
}
