package injection

import appstate.ApplicationState
import javax.inject.Provider

/** The application state, as its component gives it. */
class ApplicationStateProvider(private val component: ApplicationStateComponent) : Provider<ApplicationState> {
    override fun get(): ApplicationState = component.get()
}
