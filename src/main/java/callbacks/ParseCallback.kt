package callbacks

import java.io.IOException

/** The error of a gallery request that gave no data; [kind] names the request. */
class ParseCallback(val kind: Int) {
    fun error(url: String, code: Int): IOException = IOException("gallery request $kind failed: HTTP $code from $url")
}
