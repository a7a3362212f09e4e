package injection

import com.ixtenix.felis.core.session.Session
import javax.inject.Provider

/** The app's session, from the component. */
class SessionProvider(private val component: ConnectivityComponent) : Provider<Session> {
    override fun get(): Session = component.appComponent.provideSession()
}
