package app.navgraph

import androidx.lifecycle.l0_2

/** One entry of the back stack: its destination, its saved state and the tag of the fragment it shows. */
class NavEntry(val destination: GraphDestination, val args: Any? = null) {
    val savedStateHandle: l0_2? = l0_2()
    val tag = "NavEntry@" + System.identityHashCode(this)
}
