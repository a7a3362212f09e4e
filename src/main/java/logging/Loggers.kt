package logging

import org.slf4j.Logger
import org.slf4j.LoggerFactory

/** The app's loggers: the shared one, or one per tag. */
object Loggers {
    fun get(): Logger = LoggerFactory.getLogger("Felis")

    fun get(tag: String): Logger = BreadcrumbLogger(tag)
}
