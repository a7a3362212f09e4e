/*
 * Resumes a suspended coroutine the first time the activity returns to resumed after a pause, then
 * unregisters itself. The pause flag is a BooleanRef passed in, so its state is shared with
 * whoever created it and may already be true.
 */
package app.image.loader

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import kotlin.coroutines.resume
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CancellableContinuation

class LifecycleResumeObserver(
    private val wasPaused: Ref.BooleanRef,
    private val activity: FragmentActivity,
    private val continuation: CancellableContinuation<Unit>,
) : DefaultLifecycleObserver {

    override fun onCreate(owner: LifecycleOwner) = Unit
    override fun onStart(owner: LifecycleOwner) = Unit
    override fun onStop(owner: LifecycleOwner) = Unit
    override fun onDestroy(owner: LifecycleOwner) = Unit

    override fun onPause(owner: LifecycleOwner) {
        wasPaused.element = true
    }

    override fun onResume(owner: LifecycleOwner) {
        // A resume with no prior pause is ignored, such as the one dispatched right after adding
        // this observer to an already resumed activity.
        if (wasPaused.element) {
            // Removing the observer first keeps the continuation from being resumed twice, which
            // would throw.
            activity.lifecycle.removeObserver(this)
            continuation.resume(Unit)
        }
    }
}
