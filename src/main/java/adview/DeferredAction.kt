/*
 * Performs one deferred cleanup on an untyped target chosen by kind: 0 detaches a PlaceholderView,
 * 1 closes the AdView2 behind an AdListenerAdapter's weak reference, 2 destroys and any other
 * value releases. The target must have the type its kind expects, or the cast throws. run passes
 * the task to MiscUtils.safeComplete.
 */
package adview

import app.animation.MiscUtils
import dispatch.ViewUtils
import utils.AppUtils
import placeholder.PlaceholderView
import tasks.Destroyable
import tasks.Releasable
import tasks.SafeTask

class DeferredAction(
    private val target: Any,
    private val kind: Int
) : SafeTask {
    override fun execute() {
        when (kind) {
            0 -> ViewUtils.removeFromParent(target as PlaceholderView)
            // Nothing is closed if the weak referent has already been collected.
            1 -> ((target as AdListenerAdapter).reference.get() as AdView2?)?.close()
            2 -> (target as Destroyable).destroy()
            else -> (target as Releasable).release()
        }
    }

    override fun onError(throwable: Throwable) {
        when (kind) {
            0 -> AppUtils.logUnknownHost(throwable)
            1 -> AppUtils.logUnknownHost(throwable)
            2 -> AppUtils.logUnknownHost(throwable)
            else -> AppUtils.logUnknownHost(throwable)
        }
    }

    override fun run() {
        MiscUtils.safeComplete(this)
    }
}
