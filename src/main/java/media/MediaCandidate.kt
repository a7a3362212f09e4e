package media

/** A media file that a video ad offers, with its size in pixels. */
class MediaCandidate(@JvmField val width: Int, @JvmField val height: Int)
