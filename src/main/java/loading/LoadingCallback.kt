package loading

/** Told when the loading screen has been shown. */
fun interface LoadingCallback {
    fun onShown()
}
