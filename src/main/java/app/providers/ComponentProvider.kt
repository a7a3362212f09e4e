/*
 * Delegates to the app component's service provider; the casts require an AppComponentImpl and a
 * ComponentService result.
 */
package app.providers

import app.component.ComponentService
import app.core.AppInstallTracker
import app.di.AppComponentImpl
import di.Provider

class ComponentProvider : Provider {
    override fun get(): Any {
        return (AppInstallTracker.component as AppComponentImpl).componentServiceProvider.get() as ComponentService
    }
}
