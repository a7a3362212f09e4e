package events

/** An ad of a gallery video: one that ended, or the ad shown near the video's end. */
class AdEvent : VideoGalleryAnalyticsEvent {
    constructor(duration: Long, adType: String, videoId: String, sequence: Long, sourceId: String?) :
        super("ad-end", duration, adType, videoId, sequence, sourceId)
    constructor(videoId: String, sourceId: String?, index: Long, sequence: Long) :
        super("ad-impression", videoId, sourceId, index, sequence)
}
