package app.navigation.api

fun interface NavigationStateListener {
    /** Whether the navigation container takes clicks (false while the engine's screen is shown). */
    fun onStateChanged(clickable: Boolean)
}
