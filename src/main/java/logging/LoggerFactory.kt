package logging

/** Gives the app's named loggers. */
object LoggerFactory {
    @JvmStatic
    fun getLogger(name: String): Logger2 = Logger2(org.slf4j.LoggerFactory.getLogger(name))
}
