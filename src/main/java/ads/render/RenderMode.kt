package ads.render

/** The kind of an in-house full-screen creative: an MRAID (HTML) page or a VAST video. */
enum class RenderMode { MRAID, VAST }
