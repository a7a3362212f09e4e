/*
 * Adds the same shrink-on-press scale as ClickScaleModifier but hands two callbacks to
 * TapGestureHandlerWithCallbacks. In that chain onPressStart runs on a short release and also
 * repeats every 100 ms once the press outlasts the long-press timeout. onPressEnd runs on every
 * press that ends in a normal release.
 */
package gesture

import androidx.compose.animation.core.Animatable
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import kotlinx.coroutines.sync.Mutex

class DualPressModifier(
    private val enabled: Boolean,
    private val onPressStart: () -> Unit,
    private val onPressEnd: () -> Unit
) {
    @Composable
    fun Modifier.dualPress(): Modifier {
        val scale = remember { Animatable(1f) }
        val coroutineScope = rememberCoroutineScope()
        val mutex = remember { Mutex() }
        // Keying on both callbacks rebuilds the handler when either lambda changes, which also
        // restarts pointerInput through its key.
        val gestureHandler = remember(mutex, coroutineScope, onPressStart, scale, onPressEnd) {
            TapGestureHandlerWithCallbacks(
                gestureMutex = mutex,
                scope = coroutineScope,
                scaleAnimation = scale,
                onPress = onPressStart,
                onReleaseCallback = onPressEnd
            )
        }

        // Changing enabled or the handler restarts pointer input. (Compose 1.8's pointerInput takes
        // the handler's body as a lambda.)
        return this
            .graphicsLayer(scaleX = scale.value, scaleY = scale.value)
            .pointerInput(enabled, gestureHandler) { if (enabled) with(gestureHandler) { invoke() } }
    }
}
