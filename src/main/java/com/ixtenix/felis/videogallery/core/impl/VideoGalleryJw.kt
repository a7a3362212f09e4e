package com.ixtenix.felis.videogallery.core.impl

import androidx.core.os.bundleOf
import app.navgraph.DestinationChangedListener
import app.navgraph.GraphDestination
import app.navgraph.NavGraphController
import app.navigation.api.Destination
import app.navigation.api.NavigationResultListener
import android.os.Bundle
import callbacks.ParseCallback
import com.ixtenix.felis.videogallery.jw.domain.MediaResponse
import network.ResponseParser
import videogallery.VideoGalleryOpener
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
 * .../player/<media id> the player on that video, or, for the engine's source "cinema", the cinema:
 * that video alone, full screen, whose finish data goes to VideoGalleryOpener.fullscreenCloseListener
 * when it closes. The gallery is left when the navigation is back on the game's screen.
 */
internal class VideoGalleryJw(
    private val activity: MainActivity,
    private val tracker: VideoGalleryTracker,
    private val repository: VideoGalleryRepository,
    private val scope: CoroutineScope,
) : VideoGallery, DestinationChangedListener, NavigationResultListener {
    private var exit: (() -> Unit)? = null

    init {
        activity.navigation.addOnNavigationResultListener(activity, this)
    }

    override fun isSupportedUrl(url: String): Boolean = url.startsWith(PREFIX)

    override fun openVideo(url: String, videoId: String?, onExit: (videoId: String) -> Unit) {
        tracker.onExternalOpen(videoId, VideoGalleryTracker.PlayerType.JwPlayer, url)
        val mediaId = url.removePrefix("${PREFIX}player").trim('/').substringBefore('/')
        scope.launch {
            val destination = if (mediaId.isNotEmpty() && videoId == CINEMA) {
                runCatching { withContext(Dispatchers.IO) { cinema(mediaId) } }.getOrNull()
            } else if (mediaId.isNotEmpty()) {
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
            activity.navigation.navigate(destination, if (videoId == CINEMA) CINEMA_REQUEST else null)
        }
    }

    /** The cinema on the video [mediaId], as JW's delivery API gives it, in the game's orientation. */
    private fun cinema(mediaId: String): Destination {
        val media = ResponseParser.parse(repository.api.getMedia(mediaId), repository.parser, MediaResponse::class.java, ParseCallback(22))
        val videoConfig = repository.getPlayerConfig(media, repository.getConfig(), mediaId)
        return Destination("Cinema", bundleOf("videoConfig" to videoConfig, "orientation" to activity.requestedOrientation))
    }

    override fun onResult(requestCode: Int, resultCode: Int, data: Bundle?): Boolean {
        if (requestCode != CINEMA_REQUEST) return false
        VideoGalleryOpener.fullscreenCloseListener?.invoke(data?.getString("videoFinish"))
        return true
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
        const val CINEMA = "cinema"
        /** The cinema closes with its result (code 1517) to the request of this code. */
        const val CINEMA_REQUEST = 1517
    }
}
