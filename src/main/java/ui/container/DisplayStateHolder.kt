/*
 * Keeps a container's current display state. Each transition asks the current state's next for the
 * result and stores it under a lock.
 */
package ui.container

import com.ixtenix.inventory.navidad.core.common.running.ContainerDisplayStates

internal class DisplayStateHolder {

    var state: ContainerDisplayStates? = null

    fun isDisplaying(): Boolean = state == ContainerDisplayStates.DISPLAYING

    @Synchronized
    fun transitionTo(newState: ContainerDisplayStates): ContainerDisplayStates {
        // Requires state to be set beforehand, and stores whatever next returns, which may differ
        // from newState.
        val announcedState = state!!.next(newState)

        state = announcedState
        return announcedState
    }
}
