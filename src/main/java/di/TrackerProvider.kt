package di

import com.ixtenix.felis.videogallery.core.tracker.VideoGalleryTrackerImpl
import javax.inject.Provider
import videogallery.VideoGalleryOpener

/** The video gallery's component, as its screens take their ad controllers from it. */
interface TrackerProvider {
    val bannerProvider: Provider<*>
    val mrecProvider: Provider<*>

    companion object {
        /** The cinema's tracker, over the gallery's. */
        internal fun provideTracker(): tracking.Tracker =
            tracking.Tracker(VideoGalleryOpener.component.appComponent.tracker as VideoGalleryTrackerImpl)
    }
}
