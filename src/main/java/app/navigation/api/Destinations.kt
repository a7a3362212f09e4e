package app.navigation.api

/** The destinations without arguments. */
object Destinations {
    /** The game's own screen. */
    val DEFAULT = Destination("Default")
}
