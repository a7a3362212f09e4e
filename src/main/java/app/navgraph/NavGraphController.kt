package app.navgraph

/** The back stack of the navigation host: entries are pushed by navigate and popped by Back. */
class NavGraphController {
    inner class State {
        fun currentEntry(): NavEntry? = synchronized(backStack) { backStack.lastOrNull() }

        fun currentDestination(): GraphDestination? = currentEntry()?.destination
    }

    private val backStack = ArrayList<NavEntry>()
    val state = State()
    val listeners = ArrayList<DestinationChangedListener>()

    fun previousEntry(): NavEntry? = synchronized(backStack) { backStack.getOrNull(backStack.size - 2) }

    fun navigate(destination: GraphDestination, args: Any? = null) {
        synchronized(backStack) { backStack.add(NavEntry(destination, args)) }
        notifyChanged(destination)
    }

    /** Pops the top entry; false when only the start entry (or none) is left. */
    fun navigateBack(): Boolean {
        val top = synchronized(backStack) {
            if (backStack.size < 2) return false
            backStack.removeAt(backStack.size - 1)
            backStack.last()
        }
        notifyChanged(top.destination)
        return true
    }

    private fun notifyChanged(destination: GraphDestination) {
        ArrayList(listeners).forEach { it.onDestinationChanged(this, destination) }
    }
}
