package logging

import org.slf4j.Marker

/** A handle on the shared logger for one call site. */
class Logger {
    fun debug(marker: Marker, message: String) = LoggerFactory2.getLogger().debug(marker, message)

    companion object {
        fun error(message: String) = LoggerFactory2.getLogger().error(message)
    }
}
