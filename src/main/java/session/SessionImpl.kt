package session

/** The running session as crash reporting sees it: whether it ended in a crash. */
class SessionImpl {
    @Volatile
    var crashed = false
        private set

    fun onCrash() {
        crashed = true
    }
}
