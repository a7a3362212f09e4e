package services

import javax.inject.Provider
import kotlinx.coroutines.CoroutineScope

/** The renderers' shared services, built once per process from the application context. */
interface AppServices {
    val scope: CoroutineScope
    val scopeProvider: Provider<*>
    val rendererConfigProvider: Provider<*>

    companion object {
        var instance: AppServices? = null
    }
}
