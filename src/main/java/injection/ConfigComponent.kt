/*
 * Exposes the Felis Config as a Provider, delegating each get call to the AppComponent.
 */
package injection

import com.ixtenix.felis.core.config.Config
import di.AppComponent
import javax.inject.Provider

/** The app component's Felis config. */
class ConfigComponent(private val appComponent: AppComponent) : Provider<Config> {
    override fun get(): Config = appComponent.provideConfig()
}
