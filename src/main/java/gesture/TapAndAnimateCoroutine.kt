package gesture

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween
import androidx.compose.foundation.gestures.PressGestureScope
import androidx.compose.ui.input.pointer.PointerInputScope
import app.animation.Easings
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlin.jvm.internal.Ref

/**
 * Coroutine that handles tap and animate logic.
 * 
 * Animates the scale on press, repeatedly invokes onCancel while the press is held
 * past the long-press timeout, and invokes the callbacks on release.
 */
class TapAndAnimateCoroutine(
    private val mutex: Mutex,
    private val coroutineScope: CoroutineScope,
    private val animatable: Animatable<Float, AnimationVector1D>,
    private val onCancel: () -> Unit,
    private val onLongPress: (() -> Unit)?,
    private val pointerInputScope: PointerInputScope
) {
    /**
     * Starts the tap and animate logic.
     * 
     * Sequence:
     * 1. Launch the repeating job - handles initial delay and repeating
     * 2. Animate press down from 1.0 to 0.9
     * 3. Wait for release
     * 4. Cancel repeating job
     * 5. Animate release from 0.9 to 1.0
     * 6. Invoke onCancel if released normally and no long press occurred
     * 7. Invoke onLongPress if released normally
     */
    suspend operator fun invoke(scope: PressGestureScope) {
        // Initially, assume no long press has occurred
        val longPressOccurred = Ref.BooleanRef()

        // Launch the repeating job
        val repeatingJob: Job = coroutineScope.let { scope ->
            scope.launch {
                // The job lives in coroutineScope, not the gesture scope, so it must be cancelled
                // explicitly. If it is cancelled during the initial delay, the flag stays false
                // and the release counts as a plain tap.
                RepeatingInvokeCoroutine(
                    pointerScope = pointerInputScope,
                    flag = longPressOccurred,
                    onRepeat = onCancel
                )(this)
            }
        }

        // The press and release animations take 20 ms (100 × 0.2) and 40 ms (200 × 0.2). The
        // long-press timeout counts from the launch above, so it runs concurrently with the press
        // animation.
        try {
            // Animate the press down (scale down to 0.9)
            animatable.animateTo(
                targetValue = 0.9f,
                animationSpec = tween(durationMillis = (100 * 0.2).toInt(), easing = Easings.Press)
            )

            // Await release and check if it was a normal release
            val released = scope.tryAwaitRelease()

            // Cancel the repeating job when released
            repeatingJob.cancel()

            // Animate the release (scale back up to 1.0)
            animatable.animateTo(
                targetValue = 1f,
                animationSpec = tween(durationMillis = (200 * 0.2).toInt(), easing = Easings.Release)
            )

            // Invoke onCancel only if released normally and not after a long press
            if (released && !longPressOccurred.element) onCancel()

            // Invoke onLongPress whenever the press ended in a normal release
            if (released) onLongPress?.invoke()
        } finally {
            // This covers exits by exception or gesture cancellation. A second cancel after a
            // normal release has no effect.
            repeatingJob.cancel()
        }
    }
}
