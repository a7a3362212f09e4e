package logging

import org.slf4j.Logger

/** A named logger of the app's logging. */
class Logger2(logger: Logger) : Logger by logger
