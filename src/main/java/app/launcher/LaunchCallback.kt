package app.launcher

/** Told when the store screen that a launch opened is closed. */
fun interface LaunchCallback {
    fun onClosed()
}
