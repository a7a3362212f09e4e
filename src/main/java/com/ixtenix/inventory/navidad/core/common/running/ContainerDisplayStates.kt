/*
 * Call next with an event (SHOW, HIDE, PAUSE or RESUME) to get the following state; any event a
 * state does not list keeps the current state.
 */
package com.ixtenix.inventory.navidad.core.common.running

import androidx.annotation.Keep

/** A state machine to manage container visibility states */
@Keep
internal enum class ContainerDisplayStates {
    /**
     * STOP is both hidden and paused, so SHOW or RESUME alone lifts only one of those two
     * conditions.
     */
    STOP {
        override fun next(newState: ContainerDisplayStates) = when (newState) {
            SHOW -> PAUSE
            RESUME -> HIDE
            else -> this
        }
    },
    HIDE {
        override fun next(newState: ContainerDisplayStates) = when (newState) {
            PAUSE -> STOP
            SHOW -> DISPLAYING
            else -> this
        }
    },
    PAUSE {
        override fun next(newState: ContainerDisplayStates) = when (newState) {
            RESUME -> DISPLAYING
            HIDE -> STOP
            else -> this
        }
    },
    /**
     * SHOW and RESUME serve only as events; calling next on either of them throws.
     */
    SHOW {
        override fun next(newState: ContainerDisplayStates) = throw IllegalStateException()
    },
    RESUME {
        override fun next(newState: ContainerDisplayStates) = throw IllegalStateException()
    },
    /**
     * Example: from STOP, SHOW gives PAUSE, and then RESUME gives DISPLAYING.
     */
    DISPLAYING {
        override fun next(newState: ContainerDisplayStates) = when (newState) {
            PAUSE -> PAUSE
            HIDE -> HIDE
            else -> this
        }
    };

    abstract fun next(newState: ContainerDisplayStates): ContainerDisplayStates
}
