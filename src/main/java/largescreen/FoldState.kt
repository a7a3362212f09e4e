package largescreen

/** The posture of a foldable device; devices that do not fold count as folded. */
enum class FoldState {
    FOLDED,
    HALF_OPENED,
    FLAT,
}
