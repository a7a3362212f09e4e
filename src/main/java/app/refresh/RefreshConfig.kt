package app.refresh

/** How long a refresh waits after its trigger. */
object RefreshConfig {
    var refreshDelay: Long = 0L
    val logger: org.slf4j.Logger = org.slf4j.LoggerFactory.getLogger("Refresh")
}
