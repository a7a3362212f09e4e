/*
 * Listens for taps and, for every press, builds a PressTapCoroutine that shares this handler's
 * mutex, scope and Animatable. All presses on one element therefore animate the same scale under
 * one lock.
 */
package gesture

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.sync.Mutex

class TapGestureHandler(
    private val gestureMutex: Mutex,
    private val scope: CoroutineScope,
    private val scaleAnimation: Animatable<Float, AnimationVector1D>,
    private val onTap: () -> Unit
): PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        // The press's PressGestureScope is passed on so that the animation can wait for this press
        // to be released.
        detectTapGestures(
            onPress = { offset ->
                val layoutScope = this
                PressTapCoroutine(
                    mutex = gestureMutex,
                    coroutineScope = scope,
                    animatable = scaleAnimation,
                    onTap = onTap
                )(layoutScope)
            }
        )
    }
}
