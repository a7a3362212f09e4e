package configdata

import java.io.File

/** The last config that loaded, kept in [file]. */
class ConfigCache(private val file: File) {
    fun read(): String? = file.takeIf { it.exists() }?.readText()

    fun write(rawData: String) = file.writeText(rawData)
}
