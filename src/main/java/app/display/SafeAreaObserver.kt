package app.display

/** Hands each new safe area to its listener. */
class SafeAreaObserver(val listener: (SafeAreaInsets) -> Unit)
