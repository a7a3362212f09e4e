/*
 * Lets a suspended coroutine wait for the activity to come back: a pause sets the shared flag, and
 * the next resume after it ends the wait.
 */
package com.ixtenix.felis.ui.ktx

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import kotlin.coroutines.resume
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CancellableContinuation

/**
 * Resumes the continuation when the activity comes back after having been paused.
 */
internal class ApplicationSettingsObserver(
    private val resumed: Ref.BooleanRef,
    private val activity: FragmentActivity,
    private val continuation: CancellableContinuation<Unit>
) : DefaultLifecycleObserver {

    override fun onPause(owner: LifecycleOwner) {
        resumed.element = true
    }

    override fun onResume(owner: LifecycleOwner) {
        if (resumed.element) {
            // Removed before resuming, so a later resume cannot resume the continuation a second
            // time.
            activity.lifecycle.removeObserver(this)
            continuation.resume(Unit)
        }
    }
}
