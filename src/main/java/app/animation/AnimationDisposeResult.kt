package app.animation

import androidx.compose.runtime.DisposableEffectResult

/** What a disposable effect does when it leaves: kind 0 stops the animation of the holder. */
class AnimationDisposeResult(private val holder: AnimationStateHolder, private val kind: Int) : DisposableEffectResult {
    override fun dispose() {
        if (kind == 0) holder.stop()
    }
}
