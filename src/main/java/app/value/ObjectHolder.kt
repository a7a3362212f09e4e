/*
 * Wraps any nullable value so that equality, hashing and the string form all come from that value.
 */
package app.value

class ObjectHolder(val value: Any?) {
    override fun equals(other: Any?): Boolean {
        if (other !is ObjectHolder)
            return false
        return value == other.value
    }

    override fun hashCode(): Int {
        // Kotlin's nullable hashCode gives 0 for a null value.
        return value.hashCode()
    }

    override fun toString(): String {
        return value.toString()
    }
}
