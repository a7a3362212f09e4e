package injection

import com.ixtenix.felis.core.networking.connectivity.ConnectivityObserver
import di.AppComponent
import javax.inject.Provider

/** The app component's connectivity observer; the component also serves the parts made with it. */
class ConnectivityComponent(val appComponent: AppComponent) : Provider<ConnectivityObserver> {
    override fun get(): ConnectivityObserver = appComponent.provideConnectivityObserver()
}
