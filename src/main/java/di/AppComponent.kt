package di

import app.installed.AdConfig
import appstate.ApplicationState
import com.ixtenix.felis.core.config.Config
import com.ixtenix.felis.core.info.EnvironmentInfo
import com.ixtenix.felis.core.networking.connectivity.ConnectivityObserver
import com.ixtenix.felis.core.session.Session
import performance.PerformanceTracker

/** The app's parts that crash reporting and the Felis trackers read. */
interface AppComponent {
    fun adConfig(): AdConfig
    fun sessionTracker(): Any
    fun performanceTracker(): PerformanceTracker

    fun provideApplicationState(): ApplicationState
    fun provideConfig(): Config
    fun provideEnvironmentInfo(): EnvironmentInfo
    fun provideConnectivityObserver(): ConnectivityObserver
    fun provideSession(): Session

    /** The process's platform (context, dispatchers, scopes) as the billing core reads it. */
    val platform: core.Platform get() = core.Platform.get()

    companion object {
        /** The process's component, set when the Felis core starts. */
        @Volatile
        var instance: AppComponent? = null

        fun requireAppComponent(): AppComponent = instance ?: error("The app component is not set")
    }
}
