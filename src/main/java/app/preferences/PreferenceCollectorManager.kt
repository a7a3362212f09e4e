package app.preferences

/** Something that loads itself from an [arg] of type [T], as the deep-link event handler does from a Context. */
interface PreferenceCollectorManager<T> {
    fun load(arg: T)
}
