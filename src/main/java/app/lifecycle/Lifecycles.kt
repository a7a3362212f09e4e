package app.lifecycle

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.withStarted

/** Suspends until the lifecycle is at least started. */
suspend fun awaitLifecycleStarted(lifecycle: Lifecycle) {
    lifecycle.withStarted { }
}
