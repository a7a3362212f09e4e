/*
 * Builds a StepBackoff, defaulting initial and max delays to BackoffDefaults and the step to
 * Durations.fromDouble(0.25).
 */
package app.backoff

import timing.Durations

object BackoffFactory {
    fun StepBased(
        initial: Long = BackoffDefaults.initialDelay,
        max: Long = BackoffDefaults.maxDelay,
        step: Long = Durations.fromDouble(0.25)
    ): Backoff = StepBackoff(initial, max, step)
}
