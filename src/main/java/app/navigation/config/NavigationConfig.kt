package app.navigation.config

/** The navigation graph's start destination. */
class NavigationConfig(val startDestinationId: Int)
