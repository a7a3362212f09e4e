package app.launcher

/** A part that is loaded with a context before use. */
interface ContextLoader<T> {
    fun load(arg: T)
}
