/*
 * Exposes an animation's current value as State<T>, read from a Compose-backed valueState, and
 * holds the converter, velocity vector, running flag and frame and finish times that animation
 * code updates.
 */
package app.animation

import androidx.compose.runtime.mutableStateOf
import runtime.State

class AnimationState<T, V : AnimationVector>(
  
    val converter: TwoWayConverter<T, V>,
  
    initialValue: T,
   
    initialVelocityVector: V? = null,

    var lastFrameTimeNanos: Long = Long.MIN_VALUE,
    var finishedTimeNanos: Long = Long.MIN_VALUE,
    var isRunning: Boolean = false
) : State<T> {

    val valueState = mutableStateOf(initialValue)

    override val value: T
        get() = valueState.value

    /**
     * With no initial velocity, converts initialValue to a vector and calls reset() on it; the
     * converter must be a TwoWayConverterImpl or the cast throws.
     */
    @Suppress("UNCHECKED_CAST")
    var velocityVector: V =
        initialVelocityVector?.let { copyVector(it) }
            ?: (converter as TwoWayConverterImpl<T, V>).convertToVector(initialValue).also { it.reset() }

    @Suppress("UNCHECKED_CAST")
    override fun toString(): String =
        "AnimationState(value=$value, velocity=${(converter as TwoWayConverterImpl<T, V>).convertFromVector(velocityVector)}, " +
            "isRunning=$isRunning, lastFrameTimeNanos=$lastFrameTimeNanos, " +
            "finishedTimeNanos=$finishedTimeNanos)"
}
