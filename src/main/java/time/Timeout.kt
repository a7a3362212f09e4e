package time

import kotlin.time.Duration

/** Turns a timeout into whole milliseconds. */
object Timeout {
    fun toMillis(timeout: Duration): Long = timeout.inWholeMilliseconds
}
