package util.maps

/**
 * Returns a map containing the entire contents of this map merged with the contents of the
 * [other] map. **If there are any overlapping keys**, their values will be reduced according to
 * the [reduce] function. Keys of this map come first and keep their iteration order.
 *
 * @param other
 * @param reduce called for all keys present in **both maps** whose value in this map is not null,
 *   receives the [other] value and the value associated with the key in this map; if null is
 *   returned then the [other] value will be utilized.
 */
fun <K, V> Map<K, V>.mergeReduce(
  other: Map<K, V>,
  reduce: (V, V) -> V? = { a, b -> a }
): Map<K, V> {
  // Capacity is the combined size, an upper bound on the merged key count.
  return LinkedHashMap<K, V>(size + other.size).apply {
    this.putAll(this@mergeReduce)
    for ((key, value) in other) {
      val base = this[key]
      // A key missing here and a key mapped to null look the same, so both take the other value
      // without calling reduce.
      val newValue = if (base == null) value else reduce(value, base) ?: value
      this[key] = newValue
    }
  }
}
