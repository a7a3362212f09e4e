package httputils

import java.util.concurrent.TimeUnit

/** Checks a network duration and gives it in whole milliseconds. */
object BackoffPolicy {
    fun toMillis(duration: Long, unit: TimeUnit): Int {
        require(duration >= 0) { "timeout < 0" }
        val millis = unit.toMillis(duration)
        require(millis <= Int.MAX_VALUE) { "timeout too large" }
        require(millis != 0L || duration <= 0) { "timeout too small" }
        return millis.toInt()
    }
}
