package ads.banner.size

/** Banner sizes in dp. */
object BannerDimensions {
    /** The standard banner's height, the most a banner may take. */
    const val maxHeight = 50
}
