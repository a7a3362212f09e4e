package urls

import android.net.Uri

/**
 * Tells whether a gallery URL is one that an app outside of this one opens: any URL with a scheme
 * other than the app's own o7internal.
 */
object UrlChecker {
    fun isSupported(url: String): Boolean {
        val scheme = Uri.parse(url).scheme
        return !scheme.isNullOrEmpty() && scheme != "o7internal"
    }
}
