package events

/** Time spent: in the gallery when it is left, on a screen when another opens, on an ad when clicked. */
class TrackingEvent : VideoGalleryAnalyticsEvent {
    constructor(duration: Long, playedCount: String, adCount: String, sequence: Long, seekCount: Long) :
        super("gallery-exit", duration, playedCount, adCount, sequence, seekCount)
    constructor(duration: Long?, fromScreen: String?, toScreen: String, sequence: Long) :
        super("screen-change", duration, fromScreen, toScreen, sequence)
    constructor(duration: Long, adType: String, videoId: String, sequence: Long, sourceId: String?) :
        super("ad-click", duration, adType, videoId, sequence, sourceId)
}
