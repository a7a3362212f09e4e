/*
 * Reads and writes the module data as JSON text in one file, and reads bundled asset files.
 */
package sdk.games.compliance.core.data.internal.persistence.storage

import android.content.Context
import java.io.File
import java.io.FileNotFoundException

/** The module data file in the app's files, and the bundled default in assets. */
class PersistenceStorage(private val context: Context) {
    private val file = File(context.filesDir, "complianceModuleJson.data")

    @Synchronized
    fun read(): String? = try {
        // An empty file counts as missing. Any read error other than a missing file reaches the
        // caller.
        file.readText().ifEmpty { null }
    } catch (e: FileNotFoundException) {
        null
    }

    @Synchronized
    fun write(json: String) {
        // Written to a side file and renamed over the target; if the rename fails, the target is
        // written directly.
        val temp = File(file.path + ".new")
        temp.writeText(json)
        if (!temp.renameTo(file)) file.writeText(json)
    }

    fun readAsset(name: String): String =
        context.assets.open(name).bufferedReader(Charsets.UTF_8).use { it.readText() }
}
