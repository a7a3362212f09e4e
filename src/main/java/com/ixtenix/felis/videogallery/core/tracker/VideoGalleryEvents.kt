/*
 * Declares the gallery's play, finish and error events; each subclass fixes its event name and
 * hands its own arguments, in the order they are declared, to the VideoGalleryAnalyticsEvent
 * constructor.
 */
package com.ixtenix.felis.videogallery.core.tracker

import events.VideoGalleryAnalyticsEvent

/** The video events of the gallery; each carries its details as JSON. */
object VideoGalleryEvents {
    class Play(sequence: Long, source: String, videoId: String, sourceId: String, data: String) :
        VideoGalleryAnalyticsEvent("video-play", sequence, source, videoId, sourceId, data) {
        data class PlayData(val title: String)
    }

    /**
     * Unlike Play and Error, the first argument here is the play count, and the sequence comes
     * fourth, after the video id.
     */
    class Finish(playCount: Long, reason: String, videoId: String, sequence: Long, index: Long, adShown: String, data: String) :
        VideoGalleryAnalyticsEvent("video-finish", playCount, reason, videoId, sequence, index, adShown, data) {
        data class FinishData(val pre: Long, val mid: Long, val post: Long, val positions: Long)
    }

    class Error(sequence: Long, code: String, videoId: String, sourceId: String?, data: String) :
        VideoGalleryAnalyticsEvent("video-error", sequence, code, videoId, sourceId, data) {
        data class ErrorData(val message: String)
    }
}
