package app.compose.maps

/** Removes [scope] from the scopes of [key]; a key left without scopes goes. */
fun removeScope(map: MutableMap<Any?, MutableSet<Any?>>, key: Any?, scope: Any?) {
    val scopes = map[key] ?: return
    scopes.remove(scope)
    if (scopes.isEmpty()) map.remove(key)
}

/** Removes [key] with all its scopes. */
fun removeAll(map: MutableMap<Any?, MutableSet<Any?>>, key: Any?) {
    map.remove(key)
}
