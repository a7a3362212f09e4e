package app.gdpr

/** The account key the InMobi SDK was started with; null until it has started. */
object SdkState {
    @Volatile
    var key: String? = null
}
