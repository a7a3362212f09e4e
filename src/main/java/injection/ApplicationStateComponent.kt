/*
 * Exposes the application state as a javax.inject Provider, asking the AppComponent afresh on each
 * get call.
 */
package injection

import appstate.ApplicationState
import di.AppComponent
import javax.inject.Provider

/** The app component's application state. */
class ApplicationStateComponent(private val appComponent: AppComponent) : Provider<ApplicationState> {
    override fun get(): ApplicationState = appComponent.provideApplicationState()
}
