package ads.banner

/**
 * The kinds of ad the mediation serves. The ordinal picks the adapter registry's map, and the id
 * is the name used in reports and breadcrumbs.
 */
enum class AdType2(val id: String) {
    BANNER("banner"),
    INTERSTITIAL("interstitial"),
    REWARDED("rewarded"),
    MREC("mrec"),
    DREAM_BUBBLE("dream-bubble"),
    AUTO_NEWS("auto-news"),
    NATIVE("native"),
    MANUAL_NEWS("manual-news"),
    GAME_WALL_GRID("game-wall-grid"),
    SPLASH("splash"),
}
