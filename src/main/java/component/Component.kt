package component

/**
 * A part of the program that is loaded once with its argument (the application context) before use.
 */
interface Component<T> {
    fun load(arg: T)
}
