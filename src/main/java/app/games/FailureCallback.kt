/*
 * Turns a failed task into a dialog-cancelled notice on the callback. The callback must be a
 * CallbackAdapter, or the cast throws ClassCastException. Both values of kind lead to the same
 * notice.
 */
package app.games

import app.gamecenter.CallbackAdapter
import app.gamecenter2.GameCallback
import com.google.android.gms.tasks.OnFailureListener

class FailureCallback(
    val callback: GameCallback,
    val kind: Int
) : OnFailureListener {
    override fun onFailure(exception: Exception) {
        when (kind) {
            0 -> {
                (callback as CallbackAdapter).notifyNativeDialogCancelled()
            }

            else -> {
                (callback as CallbackAdapter).notifyNativeDialogCancelled()
            }
        }
    }
}
