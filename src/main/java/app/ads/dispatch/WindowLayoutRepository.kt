/*
 * Keeps a registry of layout consumers, one ConsumerEntry each, grouped by activity, on top of an
 * optional layout extension. With no extension, an added consumer at once gets a layout with no
 * features, and nothing is stored. The first consumer for an activity registers that activity's
 * window with the extension, and later ones get the last stored layout replayed through their own
 * executor. Removing the last consumer for an activity tells the extension to drop it, and both
 * add and remove run under one shared lock.
 */
package app.ads.dispatch

import attach.WindowAttachListener

import backend.LayoutBackend

import consumer.LayoutConsumer

import extension.ExtensionCallback

import features.EmptyFeatureList

import layout.LayoutInfo

import android.os.IBinder

import androidx.fragment.app.FragmentActivity

import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executor
import java.util.concurrent.locks.ReentrantLock

import kotlin.concurrent.withLock

/**
 * Building an instance installs an ExtensionCallback on the extension, so the extension can reach
 * this repository from then on.
 */
class WindowLayoutRepository(val windowInfoTracker: LayoutExtension?) : LayoutBackend {
    /**
     * The copy-on-write list lets readers iterate a snapshot without taking the lock, while writes
     * stay serialized under the lock.
     */
    val windowLayoutChangeCallbacks = CopyOnWriteArrayList<ConsumerEntry>()

    init {
        windowInfoTracker?.setExtensionCallback(ExtensionCallback(this))
    }

    companion object {
        @Volatile
        var instance: WindowLayoutRepository? = null
        /**
         * The lock lives in the companion object, so all instances share it, not just the one in
         * instance.
         */
        val lock = ReentrantLock()
    }

    override fun removeLayoutListener(consumer: LayoutConsumer?) {
        lock.withLock {
            this.windowInfoTracker?.let { windowInfoTracker ->
                val listenersToRemove: MutableList<ConsumerEntry> = ArrayList()
                for (listener in this.windowLayoutChangeCallbacks) {
                    // Matching uses identity, so every entry holding this same consumer object is
                    // removed, including duplicates across activities.
                    if (listener.consumer === consumer) {
                        listenersToRemove.add(listener)
                    }
                }
                this.windowLayoutChangeCallbacks.removeAll(listenersToRemove)
                for (removedListener in listenersToRemove) {
                    val activity = removedListener.activity
                    var hasNoOtherListeners: Boolean
                    this.windowLayoutChangeCallbacks.run {
                        hasNoOtherListeners = isEmpty() || none { it.activity == activity }
                    }
                    // The extension drops an activity only when no remaining entry refers to it,
                    // so removing one of several consumers leaves the window registered.
                    if (hasNoOtherListeners) {
                        windowInfoTracker.onActivityRemoved(activity)
                    }
                }
            }
        }
    }

    override fun addLayoutListener(activity: FragmentActivity,executor: Executor,consumer: LayoutConsumer) {
        val noFeatures = EmptyFeatureList.INSTANCE
        lock.withLock {
            val windowInfoTracker: LayoutExtension? = this.windowInfoTracker
            if (windowInfoTracker == null) {
                // This layout is delivered on the caller's thread rather than through the
                // executor, and it is not stored.
                consumer.accept(LayoutInfo(noFeatures))
                return
            }
            var hasListener: Boolean
            this.windowLayoutChangeCallbacks.run {
                // The check runs before the new entry is added, so the entry does not count itself
                // as an existing listener.
                hasListener = any { it.activity == activity }
            }
            val newEntry = ConsumerEntry(activity, executor, consumer)
            this.windowLayoutChangeCallbacks.add(newEntry)
            if (hasListener) {
                // Replay the state last delivered for this activity to the new entry.
                var lastState: LayoutInfo? = null
                val i = this.windowLayoutChangeCallbacks.iterator()
                while (i.hasNext()) {
                    val entry = i.next()
                    if (activity == entry.activity) {
                        lastState = entry.lastInfo
                        break
                    }
                }
                // Only the first matching entry's stored layout is used; if it has not received
                // one yet, nothing is replayed and the new entry waits for the next update.
                if (lastState != null) {
                    newEntry.lastInfo = lastState
                    newEntry.executor.execute(DispatchTask(
                        0,
                        newEntry, lastState
                    ))
                }
            } else {
                // A window token that is already available registers the window at once. Without
                // one, a WindowAttachListener built from the extension and the activity is added
                // to the decor view instead.
                val token: IBinder? = WindowTokens.getActivityToken(activity)
                if (token != null) {
                    windowInfoTracker.registerWindow(token, activity)
                    return
                }
                val l = WindowAttachListener(windowInfoTracker, activity)
                activity.window.decorView.addOnAttachStateChangeListener(l)
            }
        }
    }
}
