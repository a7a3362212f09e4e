/*
 * Suspends until a ListenableFuture finishes. A future that is already done is read at once.
 * Otherwise a completion listener resumes the coroutine, and cancelling the coroutine cancels the
 * future through a kind-0 DispatchLambda. A failed future surfaces its cause instead of the
 * ExecutionException.
 */
package app.concurrent2

import base.MissingValueException
import com.google.common.util.concurrent.ListenableFuture
import java.util.concurrent.ExecutionException
import kotlinx.coroutines.suspendCancellableCoroutine
import tasks.FutureCompletion

suspend fun ListenableFuture<*>.await(): Any? {
    try {
        if (isDone) {
            return AdUnitSwitchMap.getDoneValue(this)
        }
    } catch (e: ExecutionException) {
        throw e.nonNullCause()
    }

    return suspendCancellableCoroutine<Any?> { continuation ->
        addListener(FutureCompletion(this, continuation, 1), ListenerEntry.INSTANCE)
        continuation.invokeOnCancellation(
            DispatchLambda(this, 0)
        )
    }
}

/**
 * Throws MissingValueException when the exception has no cause.
 */
fun ExecutionException.nonNullCause(): Throwable {
    val cause = this.cause
    if (cause == null) {
        val e = MissingValueException()
        kotlin.jvm.internal.s_2.i(e, kotlin.jvm.internal.s_2::class.java.name)
        throw e
    }
    return cause
}
