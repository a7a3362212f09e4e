/*
 * openVideo registers this observer, tracks the open, stores the exit callback and launches the
 * url through ExternalLauncher; the next resume with an exit pending unregisters, tracks the
 * gallery exit and runs the callback once.
 */
package com.ixtenix.felis.videogallery.core.impl

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.ixtenix.felis.videogallery.core.tracker.VideoGalleryTracker
import links.ExternalLauncher
import urls.UrlChecker

internal class VideoGalleryExternal(
    private val activity: FragmentActivity,
    private val tracker: VideoGalleryTracker
) : VideoGallery, DefaultLifecycleObserver {

    private var exitPending = false
    private var exit: (() -> Unit)? = null

    override fun isSupportedUrl(url: String): Boolean = UrlChecker.isSupported(url)

    override fun openVideo(url: String, videoId: String?, onExit: (videoId: String) -> Unit) {
        activity.lifecycle.addObserver(this)

        tracker.onExternalOpen(videoId, VideoGalleryTracker.PlayerType.ExternalApp, url)

        // Set only after addObserver, so an onResume replayed during registration finds no exit
        // pending and is ignored.
        exitPending = true
        // A null videoId reaches onExit as an empty string.
        exit = { onExit(videoId.orEmpty()) }
        ExternalLauncher.launch(activity, url)
    }

    override fun onResume(owner: LifecycleOwner) {
        if (exitPending) {
            activity.lifecycle.removeObserver(this)

            exitPending = false

            tracker.onGalleryExit()
            exit?.invoke()
            exit = null
        }
    }
}
