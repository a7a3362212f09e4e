package com.ixtenix.felis.videogallery.core.tracker

import androidx.annotation.Keep
import androidx.lifecycle.Lifecycle

internal interface VideoGalleryTracker {
    /**
     * Each constant carries its own string, so the Kotlin name can change without changing the
     * value.
     */
    enum class VideoSource(val value: String) {
        PlayButton("play-button"),
        AutoPlayNext("auto-play-next"),
        MoreVideos("more-videos"),
        Playlist("playlist"),
        Cinema("cinema")
    }

    enum class CloseReason(val value: String) {
        Auto("auto"),
        /**
         * The value is "completed", so it differs from the constant name.
         */
        Complete("completed"),
        Exit("gallery-exit"),
        Manually("manually"),
        NewVideoStart("new-video-start"),
        SwitchScreen("switch-screen")
    }

    enum class PlayerType {
        JwPlayer,
        WebView,
        ExternalApp
    }

    /**
     * Kept so shrinking does not rename or remove these constants. Screen has no string value of
     * its own.
     */
    @Keep
    enum class Screen {
        ShowCase, Playlist, Player;
    }

    fun observeLifecycle(lifecycle: Lifecycle)
    /**
     * The from argument defaults to null, and both videoId and source may be null.
     */
    fun onVideoSelected(videoId: String?, source: VideoSource?, from: String? = null)
    fun onScreenOpen(screen: Screen)
    fun onVideoOpen(videoId: String)
    fun onVideoClose(videoId: String)
    fun onAdClick(videoId: String)
    /**
     * The video id and url may both be null here. Only openVideo in the external player passes
     * PlayerType.ExternalApp.
     */
    fun onExternalOpen(videoId: String?, source: PlayerType, url: String?)
    fun onGalleryExit()
    fun reasonName(reason: CloseReason): String
    fun trackEvent(analyticsEvent: AnalyticsEvent)
    fun trackView(id: String, name: String)
    fun trackAd(id: String, name: String)
    fun trackLocation(latitude: Double, longitude: Double)
    fun trackSize(width: Double, height: Double)
    fun trackPlayback(id: String, playback: String?, quality: String?)
    fun trackError(error: String)
    fun trackFlag(enabled: Boolean)
    fun trackCode(statusCode: Int, requesMethod: String)
}
