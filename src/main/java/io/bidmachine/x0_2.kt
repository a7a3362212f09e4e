package io.bidmachine

/** Small shared helpers under a scrambled name; D builds a lazily computed value, V a set of one element. */
object x0_2 {
    fun <T> D(initializer: () -> T): Lazy<T> = lazy(initializer)

    fun <T> V(element: T): Set<T> = setOf(element)
}
