/*
 * Listens for taps and runs a fresh TapAndAnimateCoroutine for each press, sharing this handler's
 * scope and Animatable.
 */
package gesture

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.sync.Mutex

class TapGestureHandlerWithCallbacks(
    private val gestureMutex: Mutex,
    private val scope: CoroutineScope,
    private val scaleAnimation: Animatable<Float, AnimationVector1D>,
    private val onPress: () -> Unit,
    private val onReleaseCallback: () -> Unit
): PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        // onPress goes in as onCancel, which fires on a short release and every 100 ms past the
        // long-press timeout. onReleaseCallback goes in as onLongPress, which fires on each normal
        // release. this@invoke supplies the long-press timeout.
        detectTapGestures(
            onPress = { offset ->
                TapAndAnimateCoroutine(
                    mutex = gestureMutex,
                    coroutineScope = scope,
                    animatable = scaleAnimation,
                    onCancel = onPress,
                    onLongPress = onReleaseCallback,
                    pointerInputScope = this@invoke
                )(this)
            }
        )
    }
}
