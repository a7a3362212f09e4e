package runtime

import android.content.Context
import di.FelisComponentImpl
import performance.PerformanceTracker

/** The process-wide parts of the app, made once from the application context. */
object AppRuntime {
    lateinit var component: Any
        private set

    private val felis get() = component as FelisComponentImpl

    /** Makes the component for the application; later calls for the same application keep it. */
    @Synchronized
    fun init(context: Context) {
        val application = context.applicationContext
        if (!::component.isInitialized || felis.context !== application) {
            component = FelisComponentImpl(application)
        }
    }

    fun context(): Context = felis.context

    fun appInfo(): AppInfo = felis.appInfo

    fun networking(): Networking = felis.networking

    fun performanceTracker(): PerformanceTracker = felis.performanceTracker

    fun eventBus(): EventBus = felis.eventBus

    fun lanviTecTracker(): LanviTecTracker = felis.lanviTecTracker
}
