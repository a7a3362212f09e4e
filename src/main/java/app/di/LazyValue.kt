package app.di

/** A value that is made on the first get and kept. */
class LazyValue<T>(initializer: () -> T) {
    private val value by lazy(initializer)

    fun get(): T = value
}
