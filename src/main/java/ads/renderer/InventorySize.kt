package ads.renderer

/** The space an in-house creative renders in. */
enum class InventorySize {
    FULLSCREEN,
    BANNER,
}
