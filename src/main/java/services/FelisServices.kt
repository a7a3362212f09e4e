package services

import com.ixtenix.felis.core.session.Session
import di.AppComponent
import di.FelisComponentImpl
import runtime.AppRuntime
import runtime.EventBus

/** The app-wide services that the game wall reaches without a component of its own. */
object FelisServices {
    fun session(): Session = AppComponent.requireAppComponent().provideSession()

    fun eventBus(): EventBus = (AppRuntime.component as FelisComponentImpl).eventBus
}
