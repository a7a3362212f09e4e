package banners

/** Where a banner sits in its container. */
enum class BannerAlignment {
    ALIGN_CHILD_TOP, ALIGN_CHILD_BOTTOM
}
