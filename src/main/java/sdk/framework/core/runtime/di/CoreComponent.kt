package sdk.framework.core.runtime.di

import com.ixtenix.funnetworks.remoteconfig.domain.RemoteConfigManagerImpl
import appstate.ApplicationState
import com.ixtenix.felis.core.config.Config
import json.JsonParser
import kotlinx.coroutines.CoroutineScope
import sdk.framework.core.runtime.stage.StageTracker

/** The Felis core's object graph: one for the process. */
interface CoreComponent {
    fun stageTracker(): StageTracker

    fun config(): RemoteConfigManagerImpl

    fun scope(): CoroutineScope

    fun appConfig(): Config

    fun applicationState(): ApplicationState

    fun jsonParser(): JsonParser

    /** The core's main service, its remote config, as the video gallery's player setup takes it. */
    fun coreService(): RemoteConfigManagerImpl = config()

    companion object {
        @Volatile
        var instance: CoreComponent? = null

        fun get(): CoreComponent = instance ?: error("The Felis core is not initialized")
    }
}
