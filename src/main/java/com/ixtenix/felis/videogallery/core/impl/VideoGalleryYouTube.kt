/*
 * Opens a video link outside the activity via openUrl and reports start and close to the tracker.
 * openVideo stores the name and callback and observes the lifecycle; the next onResume closes
 * tracking, unregisters and calls back once.
 */
package com.ixtenix.felis.videogallery.core.impl

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.ixtenix.felis.core.util.openUrl
import com.ixtenix.felis.videogallery.core.tracker.VideoGalleryTracker

internal class VideoGalleryYouTube(
    private val activity: FragmentActivity,
    private val tracker: VideoGalleryTracker
) : VideoGallery, DefaultLifecycleObserver {
    private var trackingActive = false
    private var videoId = ""
    private var exit: ((videoId: String) -> Unit)? = null

    override fun isSupportedUrl(url: String): Boolean {
        // Accepts an optional http(s) scheme and www prefix, a youtu host variant, then a slash
        // and at least one character.
        return "^(http(s)?://)?((w){3}.)?youtu(be|.be)?(\\.com)?/.+".toRegex().matches(url)
    }

    override fun openVideo(url: String, name: String?, onExit: (videoId: String) -> Unit) {
        activity.lifecycle.addObserver(this)
        tracker.onVideoStart(name, VideoGalleryTracker.VideoSource.Youtube, url)
        trackingActive = true
        // A null name is tracked and handed to onExit as an empty string.
        videoId = name.orEmpty()
        exit = onExit
        openUrl(url, activity)
    }

    // Coming back to the activity ends the video that was opened outside of it
    override fun onResume(owner: LifecycleOwner) {
        if (trackingActive) {
            activity.lifecycle.removeObserver(this)
            trackingActive = false
            tracker.onVideoClose(videoId)
            exit?.invoke(videoId)
            exit = null
        }
    }
}
