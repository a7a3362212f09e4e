package app.collection

/**
 * An open-addressing map from objects to ints, laid out as groups of eight slots: each byte of
 * [metadata] tells whether its slot is empty (0x80), deleted (0xFE) or full (below 0x80, the low
 * bits of the key's hash). The last word is a sentinel.
 */
class ObjectIntTable(capacity: Int = 8) {
    private val slots = ((capacity + 7) / 8) * 8
    var metadata: LongArray = LongArray(slots / 8 + 1) { EMPTY_GROUP }
    var keys: Array<Any?> = arrayOfNulls(slots)
    var values: IntArray = IntArray(slots)
    var size = 0
        private set

    operator fun set(key: Any, value: Int) {
        var free = -1
        for (index in 0 until slots) {
            if (isFull(index) && keys[index] == key) {
                values[index] = value
                return
            }
            if (free < 0 && !isFull(index)) free = index
        }
        require(free >= 0) { "ObjectIntTable is full" }
        keys[free] = key
        values[free] = value
        setByte(free, (key.hashCode() and 0x7F).toLong())
        size++
    }

    operator fun get(key: Any): Int? =
        (0 until slots).firstOrNull { isFull(it) && keys[it] == key }?.let { values[it] }

    fun removeValueAt(index: Int) {
        keys[index] = null
        setByte(index, DELETED)
        size--
    }

    private fun isFull(index: Int) = (metadata[index shr 3] ushr ((index and 7) shl 3) and 0xFFL) < 0x80L

    private fun setByte(index: Int, byte: Long) {
        val word = index shr 3
        val shift = (index and 7) shl 3
        metadata[word] = (metadata[word] and (0xFFL shl shift).inv()) or (byte shl shift)
    }

    private companion object {
        const val EMPTY_GROUP = -0x7f7f7f7f7f7f7f80L
        const val DELETED = 0xFEL
    }
}
