package events

/**
 * An analytics event of the video gallery (group "video-gallery"): its name, and its parameters in
 * the order the tracker gives them.
 */
open class VideoGalleryAnalyticsEvent(val eventId: String, vararg params: Any?) {
    val groupId = "video-gallery"
    val params: List<Any?> = params.toList()

    override fun toString() = "$groupId/$eventId$params"
}
