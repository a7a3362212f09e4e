package refresh

/** Whether the game activity is resumed, and how often it has refreshed on resume. */
object RefreshHostFlags {
    @Volatile
    var resumed = false
    var resumeCount = 0
        private set

    fun onResume() {
        resumeCount++
    }
}
