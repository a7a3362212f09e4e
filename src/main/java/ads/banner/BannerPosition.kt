package ads.banner

/** Where the banner sits on the screen. */
enum class BannerPosition {
    TOP,
    BOTTOM,
}
