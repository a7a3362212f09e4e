package positions

/** An entry with its index in a list. */
class IndexedEntry(@JvmField val index: Int)
