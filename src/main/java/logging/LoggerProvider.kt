package logging

import org.slf4j.Logger

/** The shared logger, as the notifications part asks for it. */
object LoggerProvider {
    @JvmStatic
    fun getLogger(): Logger = LoggerFactory2.getLogger()
}
