package androidx.media3.common.audio

/** Shared helpers under a scrambled name. */
object d_2 {
    /** Compares two values in their natural order; null comes first. */
    @JvmStatic
    fun l(a: Comparable<*>?, b: Comparable<*>?): Int = compareValues(a, b)
}
