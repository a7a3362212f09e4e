package com.ixtenix.felis.billing.core.util

import android.app.Activity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import java.lang.ref.WeakReference

/**
 * Keeps the Activity reference valid as long as [lifecycle] is not destroyed.
 * Avoids leaking the [Activity] reference using the [WeakReference]. Observes the
 * [Lifecycle] and calls [release] on [Lifecycle.Event.ON_DESTROY] to release the references and
 * [lifecycleObserver].
 */
internal class ActivityReference(activity: Activity, lifecycle: Lifecycle) {
    private val activityRef: WeakReference<Activity> = WeakReference(activity)
    private val lifecycleRef: WeakReference<Lifecycle> = WeakReference(lifecycle)

    /**
     * Lifecycle observer which observes [ON_DESTROY] and calls [release]
     */
    private val lifecycleObserver = object : DefaultLifecycleObserver {
        override fun onDestroy(owner: LifecycleOwner) {
            release()
        }
    }

    init {
        lifecycle.addObserver(lifecycleObserver)
    }

    /**
     * Releases the reference to the bound activity and stops observing the lifecycle.
     */
    fun release() {
        activityRef.clear()
        lifecycleRef.get()?.removeObserver(lifecycleObserver)
        lifecycleRef.clear()
    }
}
