package preferences

/** Hands out the preferences store [T] when it is first needed. */
fun interface PreferencesProvider<T> {
    fun get(): T
}
