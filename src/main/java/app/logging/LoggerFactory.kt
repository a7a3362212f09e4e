package app.logging

import logging.TaggedLogger

/** Gives a logger by its tag. */
object LoggerFactory {
    fun create(tag: String): Logger = TaggedLogger(tag)
}
