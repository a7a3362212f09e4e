/*
 * Ties cleanup and one-off work to an Android lifecycle: each instance is added as an observer,
 * and most kinds undo one registration on destroy, such as removing a listener from a
 * NavigationHost list or cancelling a job. As a RequestDelegate it attaches itself to, detaches
 * from, or waits on the lifecycle held in target, which works only for kinds whose target is a
 * Lifecycle. Kind 4 instead does its work once, on the first resume.
 */
package app.navigation

import android.os.Build
import android.os.Handler
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.emoji2.text.EmojiCompatInitializer
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import app.core.ActivityTracker
import app.core.removeSynchronized
import app.emoji.AsyncHandlers
import app.emoji.EmojiLoadTask
import app.image.RequestDelegate
import app.lifecycle.awaitLifecycleStarted
import app.navigation.api.NavigationResultListener
import app.navigation.api.NavigationStateListener
import app.tracking.LifecycleTracker
import app.tracking.events.TrackingCallback
import kotlinx.coroutines.Job

/**
 * Lifecycle observer whose behaviour is selected by [kind]. For kind 3 [target] is the observed
 * lifecycle and [item] the job that is cancelled when that lifecycle is destroyed.
 */
class LifecycleBinding(
    val kind: Int,
    val target: Any?,
    val item: Any?,
) : DefaultLifecycleObserver, RequestDelegate {

    /**
     * Sets kind 4 with the lifecycle as target and the initializer as item, which is the layout
     * onResume expects.
     */
    constructor(initializer: EmojiCompatInitializer, lifecycle: Lifecycle) : this(4, lifecycle, initializer)

    override fun assertActive() {
    }

    override suspend fun awaitStarted() {
        awaitLifecycleStarted(target as Lifecycle)
    }

    override fun complete() {
        (target as Lifecycle).removeObserver(this)
    }

    override fun start() {
        (target as Lifecycle).addObserver(this)
    }

    /**
     * Kinds 0 to 2 undo the matching registrations made in NavigationHost, which passes the host
     * as target and the listener as item; kind 4 has nothing to release.
     */
    override fun onDestroy(owner: LifecycleOwner) {
        when (kind) {
            0 -> (target as NavigationHost).backPressedListeners.removeSynchronized(item as ScopedBackPressedListener)
            1 -> {
                val resultHolder = (target as NavigationHost).resultHolder
                val listener = item as NavigationResultListener
                resultHolder.listeners.removeSynchronized(listener)
            }
            2 -> (target as NavigationHost).stateListeners.removeSynchronized(item as NavigationStateListener)
            3 -> (item as Job).cancel()
            4 -> {
            }
            5 -> (target as ActivityTracker).activities.remove(item as ComponentActivity)
            6 -> (target as LifecycleTracker).callbacks.remove(item as TrackingCallback)
            else -> (target as LifecycleTracker).serviceListeners.remove(item as com.moloco.sdk.acm.services.j_2)
        }
    }

    override fun onResume(owner: LifecycleOwner) {
        when (kind) {
            4 -> {
                // Loads the emoji font with a delay, then stops observing.
                val handler = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    AsyncHandlers.create(Looper.getMainLooper())
                } else {
                    Handler(Looper.getMainLooper())
                }
                // The emoji load is posted to the main looper 500 ms later, and the observer
                // removes itself right away so that later resumes do not post it again.
                handler.postDelayed(EmojiLoadTask(0), 500L)
                (target as Lifecycle).removeObserver(this)
            }
            else -> {
            }
        }
    }
}
