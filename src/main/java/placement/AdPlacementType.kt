package placement

/** The kinds of placement, in the order that app.ads.mediation.AdSelectorFactory switches on. */
enum class AdPlacementType {
    TYPE_CHECKED, SINGLE, CONFIGURED, NONE, UNSUPPORTED;

    companion object {
        @JvmStatic
        fun ordinalOf(placement: Int): Int = entries[placement].ordinal
    }
}
