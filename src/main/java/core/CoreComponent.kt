package core

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.SupervisorJob

/** The process-wide dispatchers and scopes. */
class CoreComponent private constructor() {
    val backgroundDispatcher: CoroutineDispatcher = Dispatchers.IO

    /** Runs one job at a time, in the order they are launched. */
    @OptIn(ExperimentalCoroutinesApi::class)
    val singleDispatcherScope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO.limitedParallelism(1))

    companion object {
        private val instance by lazy { CoreComponent() }

        @JvmStatic
        fun get(): CoreComponent = instance
    }
}
