package app.core

/** Changes and walks of a collection under its own lock. */
fun <T> MutableCollection<T>.addSynchronized(element: T): Boolean = synchronized(this) { add(element) }

fun <T> MutableCollection<T>.removeSynchronized(element: T): Boolean = synchronized(this) { remove(element) }

/** Walks a copy, so the action may add or remove elements. */
fun <T> Collection<T>.forEachSynchronized(action: (T) -> Any?) {
    synchronized(this) { ArrayList(this) }.forEach { action(it) }
}
