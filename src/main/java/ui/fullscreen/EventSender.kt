/*
 * Forwards numbered events with an optional Bundle to a callback.
 */
package ui.fullscreen

import android.os.Bundle

class EventSender(
    private val callback: ((event: Int, eventData: Bundle?) -> Any)? = null
) {

    fun send(event: Int, eventData: Bundle? = null) {
        // Does nothing when no callback was given, and the callback's return value is discarded.
        callback?.invoke(event, eventData)
    }
}
