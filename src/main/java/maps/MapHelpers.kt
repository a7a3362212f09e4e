package maps

/** Small map builders the adapters use. */
object MapHelpers {
    fun <K, V> mapOfPair(key: K, value: V): Map<K, V> = mapOf(key to value)
}
