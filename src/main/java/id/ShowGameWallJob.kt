package id

import com.ixtenix.felis.gamewall.GameWallImpl
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

private const val FADE_IN_MS = 200L

/** The game wall's entry once its screen shows: the wall fades in; leaving the screen stops it. */
fun ShowGameWallJob(impl: GameWallImpl): suspend CoroutineScope.() -> Unit = {
    impl.rootLayout?.let { view ->
        view.alpha = 0f
        suspendCancellableCoroutine { continuation ->
            val animation = view.animate().alpha(1f).setDuration(FADE_IN_MS).withEndAction { continuation.resume(Unit) }
            continuation.invokeOnCancellation { animation.cancel() }
        }
    }
}
