package ads.banner.controller

/** The side of the banner that faces the game: the opposite of the screen edge the banner is on. */
enum class BannerArrowPosition {
    TOP,
    BOTTOM,
}
