package util

/** Adds under the collection's own lock, once: false when it was there already. */
fun <T> MutableCollection<T>.addSynchronized(item: T): Boolean = synchronized(this) { !contains(item) && add(item) }

/** Removes [item] from [collection] under the collection's own lock. */
fun <T> removeSynchronized(item: T, collection: MutableCollection<T>): Boolean = synchronized(collection) { collection.remove(item) }
