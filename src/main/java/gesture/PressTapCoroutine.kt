/*
 * Called from TapGestureHandler's onPress for each press, it hands the animation to
 * PressAnimationCoroutine on the outer scope.
 */
package gesture

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.foundation.gestures.PressGestureScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex

/**
 * Starts the press animation unless one is already running.
 */
class PressTapCoroutine(
        private val mutex: Mutex,
        private val coroutineScope: CoroutineScope,
        private val animatable: Animatable<Float, AnimationVector1D>,
        private val onTap: () -> Unit
    ) {
        suspend operator fun invoke(scope: PressGestureScope) {
            // tryLock fails while an earlier press still holds the lock, so overlapping presses
            // get neither animation nor onTap.
            if (!mutex.tryLock()) return
            // Launching instead of awaiting lets this return at once; the unlock happens in
            // PressAnimationCoroutine.
            coroutineScope.launch {
                PressAnimationCoroutine(
                    animatable = animatable,
                    scope = scope,
                    onRelease = onTap,
                    mutex = mutex
                )()
            }
        }
    }
