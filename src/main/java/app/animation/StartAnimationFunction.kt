/*
 * Runs on the animation's first frame. It builds an AnimationRecord whose start time and frame
 * time are that frame's time and whose key is the target value, runs the frame through
 * doAnimationFrame, and then stores the record in result.
 */
package app.animation

import kotlin.jvm.internal.Ref

class StartAnimationFunction<T, V : AnimationVector>(
    val result : Ref.ObjectRef<AnimationRecord<T, V>?>,
    val initialValue : T,
    val animatable : Animation<T, V>,
    val initialVelocity : V,
    val state : AnimationState<T, V>,
    val tolerance : Float,
    val onEnd : (AnimationRecord<T, V>) -> Unit
)  : (Long) -> Unit {
    override fun invoke(it : Long) {
        val startTimeNanos = it
        val record = AnimationRecord(
            initialValue,
            initialVelocity,
            startTimeNanos,
            animatable.targetValue,
            startTimeNanos,
            onFinished = AnimationStateAction(state, 1)
        )
        doAnimationFrame(
            record,
            startTimeNanos,
            tolerance,
            animatable,
            state,
            onEnd,
        )
        // The record is stored only after the first frame has run; later AnimationStep frames read
        // it with !!.
        result.element = record
    }
}
