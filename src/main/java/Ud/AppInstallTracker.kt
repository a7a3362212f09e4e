package Ud

import sdk.framework.core.runtime.di.CoreComponent

/** The running Felis core, which FelisInitProvider starts with the process. */
object AppInstallTracker {
    fun getInstance(): CoreComponent = CoreComponent.get()
}
