package gate

import android.app.Activity
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * The gate in front of the game: its blocking state, and the game's transitions (scene changes)
 * that it counts.
 */
object ProductGate {
    private val blocking = MutableStateFlow(false)
    val transitions = ArrayList<Int>()

    fun blockingState(): StateFlow<Boolean>? = blocking

    fun onGameTransition(activity: Activity, transitionType: Int) {
        transitions.add(transitionType)
    }
}
