package app.display

/** What hands each new safe area to its listener is ui.safearea's SafeAreaHolder. */
internal typealias SafeAreaObserver = ui.safearea.SafeAreaHolder
