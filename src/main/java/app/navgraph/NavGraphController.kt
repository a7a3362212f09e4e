package app.navgraph

import android.os.Bundle
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

/**
 * The back stack of the navigation host: entries are pushed by navigate and popped by Back. A
 * destination listed in [fragments] shows its fragment (a dialog fragment as a dialog, any other
 * over the activity's content) while its entry is on the stack; a dialog that the user closes pops
 * its entry.
 */
class NavGraphController {
    inner class State {
        fun currentEntry(): NavEntry? = synchronized(backStack) { backStack.lastOrNull() }

        fun currentDestination(): GraphDestination? = currentEntry()?.destination
    }

    private val backStack = ArrayList<NavEntry>()
    val state = State()
    val listeners = ArrayList<DestinationChangedListener>()
    val fragments = HashMap<Int, Class<out Fragment>>()
    private var fragmentManager: FragmentManager? = null

    /** Shows the destinations' fragments in [manager]. */
    fun attach(manager: FragmentManager) {
        fragmentManager = manager
        manager.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentDestroyed(fm: FragmentManager, f: Fragment) {
                // Only a fragment that was removed (a dismissed dialog) takes its entry along.
                if (f.isRemoving && state.currentEntry()?.tag == f.tag) pop(false)
            }
        }, false)
    }

    fun previousEntry(): NavEntry? = synchronized(backStack) { backStack.getOrNull(backStack.size - 2) }

    fun navigate(destination: GraphDestination, args: Any? = null) {
        val entry = NavEntry(destination, args)
        synchronized(backStack) { backStack.add(entry) }
        show(entry)
        notifyChanged(destination)
    }

    /** Pops the top entry; false when only the start entry (or none) is left. */
    fun navigateBack(): Boolean = pop(true)

    private fun pop(hideFragment: Boolean): Boolean {
        val removed: NavEntry
        val top = synchronized(backStack) {
            if (backStack.size < 2) return false
            removed = backStack.removeAt(backStack.size - 1)
            backStack.last()
        }
        if (hideFragment) hide(removed)
        notifyChanged(top.destination)
        return true
    }

    private fun show(entry: NavEntry) {
        val type = fragments[entry.destination.core.id] ?: return
        val manager = fragmentManager ?: return
        val fragment = manager.fragmentFactory.instantiate(type.classLoader!!, type.name)
        fragment.arguments = entry.args as Bundle?
        if (fragment is DialogFragment) {
            fragment.show(manager, entry.tag)
        } else {
            // A screen's view lies over the activity's content (the game); one without a view stays headless.
            manager.beginTransaction().add(android.R.id.content, fragment, entry.tag).commit()
        }
    }

    private fun hide(entry: NavEntry) {
        val manager = fragmentManager ?: return
        manager.executePendingTransactions()
        val fragment = manager.findFragmentByTag(entry.tag) ?: return
        if (fragment is DialogFragment) {
            fragment.dismissAllowingStateLoss()
        } else {
            manager.beginTransaction().remove(fragment).commitAllowingStateLoss()
        }
    }

    private fun notifyChanged(destination: GraphDestination) {
        ArrayList(listeners).forEach { it.onDestinationChanged(this, destination) }
    }
}
