package app.callbacks2

import ads.bidding.LoadState
import ads.timing.Timeout

/**
 * The start report that the adapters whose start needs no SDK call (or whose SDK is already up)
 * hand their result callback: the loaded state, with the given request timeout unless bit 0 of
 * the mask asks for the default (none).
 */
object CommonUtils {
    @JvmStatic
    fun invokeWithMarker(timeout: Timeout?, mask: Int, markerObject: Any?, callback: ((Any?) -> Any?)?) {
        // Bit 0 of the mask selects the default timeout of the loaded state.
        callback?.invoke(if ((mask and 1) != 0) LoadState.Loaded() else LoadState.Loaded(timeout))
    }

    /** The same report under the name that the BidMachine start calls. */
    @JvmStatic
    fun invokeCallback(timeout: Timeout?, mask: Int, markerObject: Any?, callback: ((Any?) -> Any?)?) =
        invokeWithMarker(timeout, mask, markerObject, callback)

    /** The same report under the name that the in-house adapters' start calls. */
    @JvmStatic
    fun notifyError(timeout: Timeout?, mask: Int, markerObject: Any?, callback: ((Any?) -> Any?)?) =
        invokeWithMarker(timeout, mask, markerObject, callback)

    /** The prefix followed by the number, as serialization.UnknownFieldException words its message. */
    @JvmStatic
    fun appendInt(value: Int, prefix: String) = StringBuilder(prefix).append(value).toString()
}
