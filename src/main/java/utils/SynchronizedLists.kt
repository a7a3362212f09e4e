package utils

/** Replaces the list's items with [items] under the list's own lock. */
fun <T> MutableList<T>.setAllSynchronized(items: List<T>) = synchronized(this) {
    clear()
    addAll(items)
}
