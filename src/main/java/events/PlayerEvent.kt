package events

/** The gallery's player starts: a session (mode, url) or an ad break (type, video). */
class PlayerEvent : VideoGalleryAnalyticsEvent {
    constructor(mode: String?, url: String?, sequence: Long) : super("gallery-enter", mode, url, sequence)
    constructor(adType: String, videoId: String, sequence: Long, sourceId: String?) :
        super("ad-start", adType, videoId, sequence, sourceId)
}
