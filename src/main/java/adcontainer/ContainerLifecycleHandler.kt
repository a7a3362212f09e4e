package adcontainer

import com.ixtenix.inventory.navidad.core.common.running.ContainerDisplayStates
import tasks.TaskScheduler

/**
 * Follows the app's lifecycle for an ad container: its display state and the scheduler that runs
 * its state tasks ([onState] gets each task's kind).
 */
internal class ContainerLifecycleHandler(
    val taskScheduler: TaskScheduler,
    val displayState: DisplayState,
    val onState: (Int) -> Unit,
) {
    /** The container's display state; a blocked container does not resume. */
    class DisplayState(var state: ContainerDisplayStates, var blocked: Boolean = false) {
        fun changeState(request: ContainerDisplayStates): ContainerDisplayStates {
            state = state.next(request)
            return state
        }

        fun isBlocked() = blocked
    }
}
