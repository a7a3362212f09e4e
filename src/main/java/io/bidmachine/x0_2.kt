package io.bidmachine

/** Small shared helpers under a scrambled name; D builds a lazily computed value. */
object x0_2 {
    fun <T> D(initializer: () -> T): Lazy<T> = lazy(initializer)
}
