package galleryanalytics

import com.ixtenix.felis.videogallery.core.tracker.VideoGalleryTracker
import di.TrackerLocator

/** Logs the gallery's screens to the video gallery's tracker. */
object GalleryAnalytics {
    @JvmStatic
    fun logScreen(analytics: Any?, id: String, type: GalleryScreenType, extra: Any?, mask: Int, marker: Any?) {
        (analytics as TrackerLocator.ScreenTracker).trackScreen(VideoGalleryTracker.Screen.valueOf(type.name), id)
    }
}
