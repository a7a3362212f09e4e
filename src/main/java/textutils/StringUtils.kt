package textutils

import java.net.URLEncoder

/** Text helpers of the engine bridge. */
object StringUtils {
    /** "a=1&b=2" in the map's order, keys and values URL-encoded; null values are left out. */
    fun toQueryString(params: Map<String, Any?>): String =
        params.entries.filter { it.value != null }.joinToString("&") {
            URLEncoder.encode(it.key, "UTF-8") + "=" + URLEncoder.encode(it.value.toString(), "UTF-8")
        }
}
