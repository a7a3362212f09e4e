/*
 * Gives a composable a shrink-on-press effect and runs onClick after a completed tap. A remembered
 * Animatable drives the graphicsLayer scale. A TapGestureHandler built from that Animatable, a
 * Mutex and the composition's coroutine scope listens for taps. When enabled is false the pointer
 * block does nothing, so there is no animation and no click.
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

class ClickScaleModifier(
    private val enabled: Boolean,
    private val onClick: () -> Unit
) {
    @Composable
    fun Modifier.clickScale(): Modifier {
        val scale = remember { Animatable(1f) }
        val coroutineScope = rememberCoroutineScope()
        // One mutex per composition lets only one press animation run at a time.
        val mutex = remember { Mutex() }
        val gestureHandler = remember(mutex, coroutineScope, scale, onClick) {
            TapGestureHandler(
                gestureMutex = mutex,
                scope = coroutineScope,
                scaleAnimation = scale,
                onTap = onClick
            )
        }

        // Changing enabled or the handler restarts pointer input. (Compose 1.8's pointerInput takes
        // the handler's body as a lambda.)
        return this
            .graphicsLayer(scaleX = scale.value, scaleY = scale.value)
            .pointerInput(enabled, gestureHandler) { if (enabled) with(gestureHandler) { invoke() } }
    }
}
