package app.identity

/** Who asks the store to show an app: the calling app's package. */
interface CallerInfo {
    fun callerId(): String
}
