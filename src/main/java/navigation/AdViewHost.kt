package navigation

/**
 * A screen over the game that handles Back itself while the navigation shows it
 * (NavigationHost.observeDestinationChanges).
 */
interface AdViewHost {
    /** True when the press was consumed. */
    fun backPressed(): Boolean
}
