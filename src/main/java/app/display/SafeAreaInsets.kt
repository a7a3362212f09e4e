package app.display

/** The safe area's insets are ui.safearea's CutoutInsets. */
typealias SafeAreaInsets = ui.safearea.CutoutInsets
