package app.network

import C4.u_2
import C4.w_2
import Qq.W_2
import Qq.j0_2
import Qq.l
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * A network client that executes requests through [callFactory].
 */
@JvmInline
value class CallFactoryNetworkClient(private val callFactory: l) {
    /**
     * Executes [request] and passes the response to [block], closing the
     * response once the block has been evaluated.
     */
    suspend fun <T> executeRequest(request: u_2, block: suspend (response: w_2) -> T): T {
        val call = (callFactory as W_2).b(request.toRequest())
        val response = suspendCancellableCoroutine<j0_2> { continuation ->
            val callback = ContinuationCallback(call, continuation, 0)
            call.h(callback)
            // Coroutine cancellation is passed to the same callback that was registered on the
            // call.
            continuation.invokeOnCancellation(callback)
        }
        // use closes the response even if block throws or the coroutine is cancelled.
        return response.use { block(it.toNetworkResponse()) }
    }
}
