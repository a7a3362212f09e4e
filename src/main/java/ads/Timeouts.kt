package ads

import kotlin.time.Duration.Companion.seconds

/** How long the gallery's interstitials wait between two. */
object Timeouts {
    val TIMEOUT_SECONDS = 120.seconds
}
