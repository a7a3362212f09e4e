package app.fold

/** Whether a foldable device is opened or folded. */
enum class FoldState {
    OPENED,
    FOLDED,
}
