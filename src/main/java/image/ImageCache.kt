package image

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File
import java.net.URL

/** Downloads the image at [url] into the app's cache; its file's path, or null when it can't be had. */
suspend fun cacheImage(context: Context, url: String): String? = withContext(Dispatchers.IO) {
    runCatching {
        val file = File(context.cacheDir, "image_" + Integer.toHexString(url.hashCode()))
        URL(url).openStream().use { input -> file.outputStream().use { input.copyTo(it) } }
        file.absolutePath
    }.getOrNull()
}
