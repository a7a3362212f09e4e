package gallery

import com.ixtenix.felis.videogallery.core.tracker.VideoGalleryTracker
import di.TrackerLocator

/** Tracks the move from one gallery screen to the next: the next one opens. */
class GalleryScreenTracker {
    fun trackTransition(from: GalleryScreen, to: GalleryScreen) {
        TrackerLocator.tracker().trackScreen(VideoGalleryTracker.Screen.valueOf(to.name))
    }
}
