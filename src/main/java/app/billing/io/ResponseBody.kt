/*
 * Body made of a deferred header map and a byte channel; discarding registers a completion handler
 * on the headers, then drains the channel.
 */
package app.billing.io

import io.ktor.utils.io.ByteReadChannel
import io.ktor.utils.io.discard
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.runBlocking

class ResponseBody(val headers: CompletableDeferred<HeadersMap>, val body: ByteReadChannel) : Body() {

    @Suppress("UNCHECKED_CAST")
    override fun discard() {
        // Releases the headers once they complete with an error
        headers.invokeOnCompletion(DispatchFunction(this, 0) as (Throwable?) -> Unit)
        // runBlocking blocks the calling thread until the channel has been drained.
        runBlocking { body.discard() }
    }
}
