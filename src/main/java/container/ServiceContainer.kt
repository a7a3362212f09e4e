package container

import android.content.Context
import app.video.RendererConfig
import javax.inject.Provider
import kotlinx.coroutines.CoroutineScope
import services.AppServices

/** Builds the renderers' services: the scope they run in and one video cache for the process. */
class ServiceContainer(context: Context, override val scope: CoroutineScope) : AppServices {
    private val rendererConfig by lazy { RendererConfig(context) }
    override val scopeProvider: Provider<*> = Provider { scope }
    override val rendererConfigProvider: Provider<*> = Provider { rendererConfig }
}
