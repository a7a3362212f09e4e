package com.bugsnag.android

import configuration.BugsnagConfig
import java.util.concurrent.RejectedExecutionException
import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Keeps launchPeriodActive true until markLaunchComplete runs. A timer is also scheduled when
 * launchDurationMillis is positive.
 */
internal class LaunchCrashTracker(
    config: BugsnagConfig,
    val executor: ScheduledThreadPoolExecutor = ScheduledThreadPoolExecutor(1)
) : BaseObservable() {
    val logger: C0
    val launchPeriodActive = AtomicBoolean(true)

    init {
        logger = config.logger
        val localLaunchDurationMs = config.launchDurationMillis
        // With zero or a negative value, no timer is scheduled.
        if (localLaunchDurationMs > 0L) {
            // A pending timer is dropped on shutdown, so markLaunchComplete cancels it.
            executor.setExecuteExistingDelayedTasksAfterShutdownPolicy(false)
            try {
                executor.schedule(
                    tasks.VerificationProvider(this, 15),
                    localLaunchDurationMs,
                    TimeUnit.MILLISECONDS
                )
            } catch (exc: RejectedExecutionException) {
                logger.a("Failed to schedule timer for LaunchCrashTracker", exc)
            }
        }
    }

    fun markLaunchComplete() {
        executor.shutdown()
        launchPeriodActive.set(false)

        if (observers.isNotEmpty()) {
            val event = x1_2(null)
            for (observer in observers) {
                observer.onStateChange(event)
            }
        }
        logger.d("App launch period marked as complete")
    }
}
