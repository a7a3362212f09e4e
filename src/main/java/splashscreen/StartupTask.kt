package splashscreen

import android.content.Context
import com.airbnb.lottie.LottieCompositionFactory
import com.ixtenix.felis.core.info.AppGameEngine
import core.CoreComponent
import kotlinx.coroutines.launch

/**
 * The app warm-up that the first splash posts, by kind: 0 loads the game engine's native
 * libraries, 1 parses the splash animation into Lottie's cache (the splash clears that cache when
 * it is destroyed). Both run off the main thread.
 */
class StartupTask(private val context: Context, private val kind: Int) : Runnable {
    override fun run() {
        val core = CoreComponent.get()
        when (kind) {
            0 -> core.singleDispatcherScope.launch(core.backgroundDispatcher) { loadEngineLibraries(AppGameEngine.UNITY) }
            1 -> {
                val animation = context.resources.getIdentifier("felis_splash_screen_lottie_animation", "raw", context.packageName)
                if (animation != 0) LottieCompositionFactory.fromRawRes(context, animation)
            }
            else -> throw IllegalArgumentException("Unknown startup task kind $kind")
        }
    }

    private fun loadEngineLibraries(engine: AppGameEngine) {
        try {
            // in this order; a failure stops the rest of the list
            if (engine == AppGameEngine.UNITY) {
                System.loadLibrary("main")
                System.loadLibrary("unity")
                System.loadLibrary("il2cpp")
            } else if (engine == AppGameEngine.STARLITE) {
                System.loadLibrary("app")
            }
        } catch (e: Throwable) {
            // the engine loads them again when it starts, and reports a failure then
        }
    }
}
