package com.ixtenix.inventory.navidad.core.display

import ads2.AdUnitListener
import android.app.Activity
import android.view.ViewGroup
import com.ixtenix.inventory.api.core.AdUnits
import com.ixtenix.inventory.navidad.core.common.running.ContainerDisplayStates
import inventory.navidad.taskexecutor.TaskExecutorServiceImpl

/** Shows a unit's ad inside a container of the app (MREC, dream bubble), moved by display states. */
internal interface ContainerAdDisplayController {
    val adUnits: AdUnits
    val taskExecutorService: TaskExecutorServiceImpl
    var showCallback: AdUnitListener?
    val stateMachine: ContainerStateMachine
    val adContainer: AdContainer

    fun onDisplayed()

    fun close(userClosed: Boolean)
}

/** The container's display state; a locked machine takes no requests. */
internal interface ContainerStateMachine {
    fun isLocked(): Boolean

    fun transition(request: ContainerDisplayStates): ContainerDisplayStates
}

/** The ad's view holder, attached to the app's container. */
interface AdContainer {
    fun attach(container: ViewGroup, activity: Activity)
}
