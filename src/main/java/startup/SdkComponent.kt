package startup

/** A part that is loaded with its argument once it is found. */
interface SdkComponent<T> {
    fun load(arg: T)
}
