package di

import android.content.Context
import app.installed.AdConfig
import app.installed.AdConfigImpl
import app.threadstats.ThreadStackMatcher
import app.threadstats.ThreadStatsConfig
import environment.EnvironmentInfoImpl
import kotlinx.coroutines.Dispatchers
import performance.PerformanceTracker
import runtime.AppRuntime
import session.SessionImpl
import javax.inject.Provider

/** The app's component as crash reporting reaches it, over the application [context]. */
class AppComponentImpl(context: Context) : AppComponent {
    private val adConfig by lazy { AdConfigImpl() }
    private val session by lazy { SessionImpl() }
    private val environmentInfo by lazy { EnvironmentInfoImpl(context) }
    val threadStatsProvider: Provider<ThreadStatsConfig> = Provider { ThreadStatsConfig(ThreadStackMatcher(), Dispatchers.Default) }
    val environmentInfoProvider: Provider<Any> = Provider { environmentInfo }

    override fun adConfig(): AdConfig = adConfig
    override fun sessionTracker(): Any = session
    override fun performanceTracker(): PerformanceTracker = AppRuntime.performanceTracker()
}
