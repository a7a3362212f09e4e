package com.ixtenix.felis.videogallery.core.impl

import androidx.core.os.bundleOf
import app.navgraph.DestinationChangedListener
import app.navgraph.GraphDestination
import app.navgraph.NavGraphController
import app.navigation.api.Destination
import com.ixtenix.felis.MainActivity
import com.ixtenix.felis.videogallery.core.tracker.VideoGalleryTracker
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import playlist.OpenPlayerAction
import repository.VideoGalleryRepository

/**
 * The gallery's own JW screens over the game: o7internal://videogallery/jw/player opens the show
 * case of the gallery's config (or, when it has none, the playlist that it names),
 * .../player/<media id> the player on that video. The gallery is left when the navigation is back
 * on the game's screen.
 */
internal class VideoGalleryJw(
    private val activity: MainActivity,
    private val tracker: VideoGalleryTracker,
    private val repository: VideoGalleryRepository,
    private val scope: CoroutineScope,
) : VideoGallery, DestinationChangedListener {
    private var exit: (() -> Unit)? = null

    override fun isSupportedUrl(url: String): Boolean = url.startsWith(PREFIX)

    override fun openVideo(url: String, videoId: String?, onExit: (videoId: String) -> Unit) {
        tracker.onExternalOpen(videoId, VideoGalleryTracker.PlayerType.JwPlayer, url)
        val mediaId = url.removePrefix("${PREFIX}player").trim('/').substringBefore('/')
        scope.launch {
            val destination = if (mediaId.isNotEmpty()) {
                OpenPlayerAction(mediaId)
            } else {
                val config = runCatching { withContext(Dispatchers.IO) { repository.getConfig() } }.getOrNull()
                when {
                    config == null -> null
                    !config.entries.isNullOrEmpty() || !config.media.isNullOrEmpty() -> Destination("ShowCase")
                    else -> config.playlistId?.let { Destination("Playlist", bundleOf("feedId" to it)) }
                }
            }
            if (destination == null) {
                // Without a playlist to show the gallery is left at once.
                tracker.onGalleryExit()
                onExit(videoId.orEmpty())
                return@launch
            }
            exit = { onExit(videoId.orEmpty()) }
            activity.navigation.navController.listeners.add(this@VideoGalleryJw)
            activity.navigation.navigate(destination)
        }
    }

    override fun onDestinationChanged(controller: NavGraphController, destination: GraphDestination) {
        if (destination.core.id != activity.navigation.config.startDestinationId) return
        controller.listeners.remove(this)
        tracker.onGalleryExit()
        exit?.invoke()
        exit = null
    }

    private companion object {
        const val PREFIX = "o7internal://videogallery/jw/"
    }
}
