/*
 * Builds animation spec objects from defaulted arguments: spring (damping 1, stiffness 1500),
 * tween (300 ms, no delay, DefaultEasing), snap, and finite or endless repeats, where the
 * deprecated repeat overloads pass StartOffset(0).
 */
package app.animation

// Looks up the vector form of a value; null stays null.
@Suppress("UNCHECKED_CAST")
internal fun <T, V : AnimationVector> convert(converter: TwoWayConverter<T, V>, data: T?): V? =
    if (data == null) null else (converter as TwoWayConverterImpl<T, V>).convertToVector(data)

/**
 * The SpringSpec constructor takes visibilityThreshold first, then damping ratio and stiffness,
 * which is not the order of this function's parameters.
 */
fun <T> spring(
    dampingRatio: Float = 1f,
    stiffness: Float = 1500f,
    visibilityThreshold: T? = null
): SpringSpec<T> =
    SpringSpec(visibilityThreshold, dampingRatio, stiffness)


/**
 * Both times are in milliseconds and go to TweenSpec unchanged.
 */
fun <T> tween(
    durationMillis: Int = 300,
    delayMillis: Int = 0,
    easing: Easing = DefaultEasing
): TweenSpec<T> = TweenSpec(durationMillis, delayMillis, easing)


fun <T> snap(delayMillis: Int = 0): SnapSpec<T> {
    return SnapSpec(delayMillis)
}


@Deprecated("Replaced by the overload that takes an initial start offset")
fun <T> repeatable(
    iterations: Int,
    animation: DurationBasedAnimationSpec<T>,
    repeatMode: RepeatMode = RepeatMode.Restart
): RepeatableSpec<T> {
    return RepeatableSpec(iterations, animation, repeatMode, StartOffset(0))
}

/**
 * Behaves like the deprecated overload when initialStartOffset is left at StartOffset(0);
 * iterations is passed through without any check here.
 */
fun <T> repeatable(
    iterations: Int,
    animation: DurationBasedAnimationSpec<T>,
    repeatMode: RepeatMode = RepeatMode.Restart,
    initialStartOffset: StartOffset = StartOffset(0)
): RepeatableSpec<T> {
    return RepeatableSpec(iterations, animation, repeatMode, initialStartOffset)
}

@Deprecated("Replaced by the overload that takes an initial start offset")
fun <T> infiniteRepeatable(
    animation: DurationBasedAnimationSpec<T>,
    repeatMode: RepeatMode = RepeatMode.Restart
): InfiniteRepeatableSpec<T> =
    InfiniteRepeatableSpec(animation, repeatMode, StartOffset(0))

fun <T> infiniteRepeatable(
    animation: DurationBasedAnimationSpec<T>,
    repeatMode: RepeatMode = RepeatMode.Restart,
    initialStartOffset: StartOffset = StartOffset(0)
): InfiniteRepeatableSpec<T> =
    InfiniteRepeatableSpec(animation, repeatMode, initialStartOffset)
