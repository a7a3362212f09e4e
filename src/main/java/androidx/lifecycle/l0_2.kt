package androidx.lifecycle

/** The saved state of a navigation entry: values by key (a = get, b = remove, c = set). */
class l0_2 {
    private val values = HashMap<String, Any?>()

    @Suppress("UNCHECKED_CAST")
    fun <T> a(key: String): T? = synchronized(values) { values[key] as T? }

    @Suppress("UNCHECKED_CAST")
    fun <T> b(key: String): T? = synchronized(values) { values.remove(key) as T? }

    fun c(value: Any?, key: String) {
        synchronized(values) { values[key] = value }
    }
}
