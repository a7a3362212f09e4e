package components

/**
 * A part of the app that is set up once, with its argument (a Context for most), before it is used.
 */
interface SdkComponent<T> {
    fun load(arg: T)
}
