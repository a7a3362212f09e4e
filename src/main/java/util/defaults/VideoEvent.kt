package util.defaults

/** What happened to an in-house video ad; the VAST controller turns each into its trackers. */
enum class VideoEvent {
    VIDEO_CACHING_STARTED,
    VIDEO_CACHING_ENDED,
    VIDEO_PRELOADED,
    VIDEO_PRELOAD_FAILED,
    VIDEO_PLAY,
    VIDEO_SHOWN,
    VIDEO_STARTED,
    VIDEO_FIRST_QUARTILE,
    VIDEO_MIDPOINT,
    VIDEO_THIRD_QUARTILE,
    VIDEO_COMPLETED,
    VIDEO_PAUSED,
    VIDEO_RESUMED,
    VIDEO_MUTED,
    VIDEO_UNMUTED,
    VIDEO_CLICKED,
    VIDEO_SKIPPED,
    VIDEO_CLOSED,
    VIDEO_ERROR,
}
