package videogallery

import androidx.fragment.app.FragmentActivity
import com.ixtenix.felis.MainActivity
import com.ixtenix.felis.videogallery.core.impl.VideoGallery
import com.ixtenix.felis.videogallery.core.impl.VideoGalleryExternal
import com.ixtenix.felis.videogallery.core.impl.VideoGalleryYouTube
import com.ixtenix.felis.videogallery.core.tracker.VideoGalleryTracker
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * Opens the video gallery that the engine asks for (MainActivity.openVideoGallery) in the first
 * player that takes its URL: YouTube, or the app that handles it. The engine is paused while the
 * video plays and goes on when the player comes back. The engine's own gallery screen
 * (onEnterVideoGallery, onExitVideoGallery) is one tracked gallery session.
 */
object VideoGalleryOpener {
    class AppComponent {
        // Gallery work outlives the screens that start it.
        private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
        fun coroutineScope(): CoroutineScope = scope

        internal lateinit var tracker: VideoGalleryTracker
    }

    class Component(val appComponent: AppComponent)

    val component = Component(AppComponent())

    private var galleries: List<VideoGallery> = emptyList()

    /**
     * Sets the gallery up for [activity]: its players and [tracker], which finishes a session left
     * by an earlier run.
     */
    internal fun load(activity: FragmentActivity, tracker: VideoGalleryTracker) {
        component.appComponent.tracker = tracker
        tracker.observeLifecycle(activity.lifecycle)
        galleries = listOf(VideoGalleryYouTube(activity, tracker), VideoGalleryExternal(activity, tracker))
    }

    /**
     * Plays [url]; [onOpened] runs once it plays, and [onClosed] when the player is back. A URL
     * that no player takes opens nothing.
     */
    fun open(activity: MainActivity, url: String?, source: String?, onOpened: () -> Unit, onClosed: () -> Unit) {
        if (url.isNullOrEmpty()) return
        val gallery = galleries.firstOrNull { it.isSupportedUrl(url) } ?: return
        onOpened()
        gallery.openVideo(url, source) { onClosed() }
    }

    suspend fun onEnter(source: String) {
        component.appComponent.tracker.onExternalOpen(source, VideoGalleryTracker.PlayerType.JwPlayer, null)
    }

    suspend fun onExit() {
        component.appComponent.tracker.onGalleryExit()
    }

    /** The video opened from [source] is closed: the engine that [open] paused goes on. */
    fun onClosed(activity: MainActivity, source: String?) {
        activity.resumeEngine()
    }
}
