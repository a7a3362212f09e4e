package com.ixtenix.felis.videogallery.core.impl

/**
 * One way of playing the gallery's videos; the opener takes the first that supports the URL.
 */
internal interface VideoGallery {
    fun isSupportedUrl(url: String): Boolean

    /** [onExit] is told the video id when the player comes back from the video. */
    fun openVideo(url: String, videoId: String?, onExit: (videoId: String) -> Unit)
}
