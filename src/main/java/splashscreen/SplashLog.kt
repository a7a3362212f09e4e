/*
 * Holds the single tagged logger the splash code uses.
 */
package splashscreen

import logging.TaggedLogger

object SplashLog {
    val logger = TaggedLogger("FelisSplash")
}
