package util

import org.slf4j.LoggerFactory
import org.slf4j.Marker

/** Runs a block and logs how long it took. */
object TraceUtils {
    suspend fun <T> trace(marker: Marker, name: String, block: suspend () -> T): T {
        val start = System.nanoTime()
        return block().also {
            LoggerFactory.getLogger("Trace").debug(marker, "{} took {} ms", name, (System.nanoTime() - start) / 1_000_000)
        }
    }
}
