package logging

import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * The app's shared logger.
 */
object LoggerFactory2 {
    @JvmStatic
    fun getLogger(): Logger = LoggerFactory.getLogger("Felis")
}
