/*
 * A per-frame callback that passes each frame time, with the stored threshold, animation, state
 * and end callback, to doAnimationFrame for holder's record; an empty holder throws.
 */
package app.animation

import kotlin.jvm.internal.Ref

class AnimationStep<T , V : AnimationVector>(
     val holder: Ref.ObjectRef<AnimationRecord<T, V>?>, val threshold: Float,
     val animatable: Animation<T, V>,  val state: AnimationState<T, V>, val onEnd: (AnimationRecord<T, V>) -> Unit
): (Long) -> Unit {

    override fun invoke(frameNanos: Long) {
        doAnimationFrame(holder.element!!, frameNanos, threshold, animatable, state, onEnd)
    }
}
