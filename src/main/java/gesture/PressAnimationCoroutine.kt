/*
 * Runs on the coroutine that PressTapCoroutine launches after taking the lock, so this class is
 * the one that gives the lock back.
 */
package gesture

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween
import androidx.compose.foundation.gestures.PressGestureScope
import app.animation.Easings
import kotlinx.coroutines.sync.Mutex

/**
 * Shrinks on press, restores on release, calls onRelease if the press ended in a release
 * and then frees the mutex.
 */
class PressAnimationCoroutine(
        private val animatable: Animatable<Float, AnimationVector1D>,
        private val scope: PressGestureScope,
        private val onRelease: () -> Unit,
        private val mutex: Mutex
    ) {
        suspend operator fun invoke() {
            try {
                animatable.animateTo(
                    targetValue = 0.9f,
                    animationSpec = tween(durationMillis = 100, easing = Easings.Press)
                )
                // tryAwaitRelease returns false when the gesture is cancelled instead of released,
                // so the scale is still restored but onRelease is skipped.
                val released = scope.tryAwaitRelease()
                animatable.animateTo(
                    targetValue = 1f,
                    animationSpec = tween(durationMillis = 200, easing = Easings.Release)
                )
                if (released) onRelease()
            } finally {
                // Unlocking in finally frees the mutex even if an animation is cancelled; a lock
                // left held would make every later press be dropped.
                mutex.unlock()
            }
        }
    }
