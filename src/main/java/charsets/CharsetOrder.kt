package charsets

import java.nio.charset.Charset

/** The order in which text encodings are tried: UTF-8 first, then the other Unicode forms, then the rest. */
object CharsetOrder {
    @JvmStatic
    fun priority(charset: Charset): Int = when (charset.name()) {
        "UTF-8" -> 0
        "UTF-16", "UTF-16BE", "UTF-16LE" -> 1
        "UTF-32", "UTF-32BE", "UTF-32LE" -> 2
        else -> 3
    }
}
