package injection

/** Holds the app's component for the parts that the system starts on their own (receivers). */
object ComponentRegistry {
    @JvmStatic
    lateinit var component: Any
}
