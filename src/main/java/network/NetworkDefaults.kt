package network

import kotlin.time.Duration.Companion.seconds

/** The defaults of the app's network calls: connect, read and write each get [TIMEOUT]. */
object NetworkDefaults {
    val TIMEOUT = 10.seconds
}
