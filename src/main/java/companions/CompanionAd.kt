package companions

/** A companion ad of a video ad, with its size in pixels. */
class CompanionAd(val width: Int, val height: Int)
