package tracking

import com.ixtenix.felis.videogallery.core.tracker.VideoGalleryTracker
import com.ixtenix.felis.videogallery.core.tracker.VideoGalleryTrackerImpl
import com.ixtenix.felis.videogallery.core.tracker.model.Ads
import com.ixtenix.felis.videogallery.core.tracker.model.Video

/** Why a video stops: the gallery tracker's close reasons. */
internal typealias ExitReason = VideoGalleryTracker.CloseReason

/** The gallery's screens as the tracker counts them. */
internal typealias Screen = VideoGalleryTracker.Screen

/**
 * The cinema's side of the gallery's tracker ([gallery]): the video that plays and how it ends.
 * [onFinish] closes the cinema with the finish data of its video (as JSON) when the video ends by
 * itself; setting it starts the cinema's tracking.
 */
internal class Tracker(val gallery: VideoGalleryTrackerImpl) {
    var video: Video?
        get() = gallery.video
        set(value) { gallery.video = value }

    var ads: Ads?
        get() = gallery.ads
        set(value) { gallery.ads = value }

    /** The screen shown; setting it records the switch to it. */
    var screen: Screen? = null
        set(value) {
            field = value
            value?.let(gallery::onScreenOpen)
        }

    /** The JW media id of the video that plays. */
    var contentId = ""

    /** Whether the video has started playing. */
    var started = false

    var onFinish: ((String) -> Unit)? = null
        set(value) {
            field = value
            gallery.trackEvent { finishData -> onFinish?.invoke(finishData) }
        }

    /** Finishes the video for [reason]; gives its finish data as JSON. */
    fun trackVideoFinish(reason: ExitReason): String = gallery.reasonName(reason)
}
