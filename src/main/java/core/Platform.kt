package core

import analytics.AnalyticsImpl
import android.app.Application
import android.content.Context
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.SupervisorJob
import lifecycle.provider.ApplicationState
import lifecycle.provider.ProcessLifecycleProvider

/**
 * What the process gives its parts: the application context, its lifecycle, dispatchers, scopes
 * (a new one each call, so each owner can cancel its own) and analytics.
 */
class Platform private constructor(val context: Context) {
    fun applicationState(): ApplicationState = ProcessLifecycleProvider(context as Application)
    fun scope(): CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    fun mainScope(): CoroutineScope = MainScope()
    fun defaultDispatcher(): CoroutineDispatcher = Dispatchers.Default
    fun mainDispatcher(): CoroutineDispatcher = Dispatchers.Main.immediate
    fun analytics(): AnalyticsImpl = AnalyticsImpl()

    companion object {
        @Volatile
        private var instance: Platform? = null

        /** Set by the first part that loads with the application's context (the billing core). */
        fun init(context: Context) {
            if (instance?.context !== context.applicationContext) instance = Platform(context.applicationContext)
        }

        fun get(): Platform = instance ?: error("the platform has no application context yet")
    }
}
