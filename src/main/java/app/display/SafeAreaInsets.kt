package app.display

/** The safe area's insets are safearea.SafeArea's. */
typealias SafeAreaInsets = safearea.SafeArea
