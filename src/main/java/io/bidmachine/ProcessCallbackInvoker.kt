/*
 * Maps seven ad-process events to one-argument functions that cast their argument to
 * AdProcessCallback and call the matching method; the companion holds one instance per event.
 */
package io.bidmachine

import kotlin.jvm.internal.Lambda

/** Forwards one ad process event, selected by [kind], to an [AdProcessCallback]. */
class ProcessCallbackInvoker(val kind: Int) : Lambda<Unit>(1), (Any?) -> Unit {

    override fun invoke(callback: Any?) {
        // A null or wrongly typed argument throws ClassCastException before any method runs.
        val processCallback = callback as AdProcessCallback
        // Kind 6, like any value above 5 or below 0, calls processShown.
        when (kind) {
            0 -> processCallback.processClosed()
            1 -> processCallback.processDestroy()
            2 -> processCallback.processExpired()
            3 -> processCallback.processFillAd()
            4 -> processCallback.processFinished()
            5 -> processCallback.processLoadSuccess()
            else -> processCallback.processShown()
        }
    }

    companion object {
        val closed = ProcessCallbackInvoker(0)
        val destroy = ProcessCallbackInvoker(1)
        val expired = ProcessCallbackInvoker(2)
        val fillAd = ProcessCallbackInvoker(3)
        val finished = ProcessCallbackInvoker(4)
        val loadSuccess = ProcessCallbackInvoker(5)
        val shown = ProcessCallbackInvoker(6)
    }
}
