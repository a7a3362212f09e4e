/*
 * Holds one animation run's changing data: its value and running flag as observable Compose state,
 * plus velocity, start time and a last frame time that starts at Long.MIN_VALUE.
 */
package app.animation

import androidx.compose.animation.core.AnimationVector
import androidx.compose.runtime.mutableStateOf

class AnimationRecord<T, V : AnimationVector>(
    initialValue: T,
    initialVelocity: V,
    startTimeNanos: Long,
    val key: T,
    val frameNanos: Long,
    val onFinished : () -> Unit
) {
    val valueState = mutableStateOf(initialValue)

    var velocityState : V = copyVector(initialVelocity)

    var startTimeNanos: Long = startTimeNanos

    var lastFrameTimeNanos: Long = Long.MIN_VALUE

    val isRunningState = mutableStateOf(true)

}
