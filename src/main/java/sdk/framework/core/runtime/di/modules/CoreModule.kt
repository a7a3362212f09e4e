package sdk.framework.core.runtime.di.modules

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/** Makes the core's shared objects that need no other part. */
class CoreModule {
    fun scope(): CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
}
