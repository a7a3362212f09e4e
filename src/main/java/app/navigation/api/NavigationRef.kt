package app.navigation.api

/** A reference to a navigation target that is dropped when its owner is destroyed. */
interface NavigationRef {
    var value: Any?
}
