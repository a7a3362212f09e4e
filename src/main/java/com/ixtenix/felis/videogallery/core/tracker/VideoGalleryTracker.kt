/*
 * Declares the tracking contract for the video gallery: four enums name video sources, close
 * reasons, player types and screens, and the methods report video starts, pauses, opens and
 * closes, ads, external launches, gallery exit, playback position, errors and flags.
 * VideoGalleryExternal calls onExternalOpen with ExternalApp before launching a url and
 * onGalleryExit once the user returns.
 */
package com.ixtenix.felis.videogallery.core.tracker

import androidx.annotation.Keep
import androidx.lifecycle.Lifecycle

internal interface VideoGalleryTracker {
    /**
     * Values are lowercase and hyphenated, e.g. PlayButton carries "play-button".
     */
    enum class VideoSource(val value: String) {
        PlayButton("play-button"),
        AutoPlayNext("auto-play-next"),
        MoreVideos("more-videos"),
        Playlist("playlist"),
        Cinema("cinema"),
        Youtube("youtube")
    }

    /**
     * For Complete and Exit the value differs from the lowercased name: "completed" and
     * "gallery-exit".
     */
    enum class CloseReason(val value: String) {
        Auto("auto"),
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

    @Keep
    enum class Screen {
        ShowCase, Playlist, Player, Cinema;
    }

    fun observeLifecycle(lifecycle: Lifecycle)
    /**
     * The source may be null; the previous video is finished first.
     */
    fun onVideoStart(sourceId: String?, videoSource: VideoSource?, title: String?)
    fun onVideoPause(videoId: String, oldState: String)
    fun onScreenOpen(currentScreen: Screen)
    fun onVideoOpen(adPosition: String)
    fun onVideoClose(videoId: String)
    fun onAdClick(videoId: String)
    /**
     * The mode and url may both be null here. Only openVideo in the external player passes
     * PlayerType.ExternalApp.
     */
    fun onExternalOpen(mode: String?, type: PlayerType, url: String?)
    fun onGalleryExit()
    fun onBeforeComplete(duration: Double, playHead: Double)
    fun reasonName(finishReason: CloseReason): String
    fun trackEvent(onCloseListener: CloseListener)
    fun trackAd(adType: String, videoId: String)
    fun trackLocation(duration: Double, playHead: Double)
    fun trackPlayback(videoId: String, code: String?, message: String?)
    fun trackError(videoId: String)
    fun trackFlag(isAutoPlay: Boolean)
    fun trackCode(index: Int, videoId: String)
}
