package app.navigation.api

fun interface BackPressedListener {
    /** True when the press was consumed. */
    fun onBackPressed(): Boolean
}
