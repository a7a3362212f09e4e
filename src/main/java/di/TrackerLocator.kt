package di

import com.ixtenix.felis.videogallery.core.tracker.VideoGalleryTracker
import videogallery.VideoGalleryOpener

/** The video gallery's tracker, for the screens that report themselves. */
internal object TrackerLocator {
    class ScreenTracker(private val tracker: VideoGalleryTracker) {
        /** [id] names the playlist or video shown; the tracker records the screen. */
        fun trackScreen(screen: VideoGalleryTracker.Screen, id: String? = null) {
            tracker.onScreenOpen(screen)
        }
    }

    fun tracker(): ScreenTracker = ScreenTracker(VideoGalleryOpener.component.appComponent.tracker)
}
