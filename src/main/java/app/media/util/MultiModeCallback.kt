/*
 * Shares one class among several callback roles; kind records which role an instance plays, and
 * the untyped target and state fields hold that role's objects. In the load role, state is a
 * LoadSession and target an optional downstream listener. In the kind 5 role, target is a
 * weak-keyed set of requests and state a list of requests held back while registered is true. In
 * the kind 0 role, target is the application context and state a BroadcastRelay that unregister
 * removes. Each method assumes its role's field types, and a cast fails otherwise.
 */
package app.media.util

import android.content.Context
import android.os.Handler
import app.ads.loader.LoadListener
import app.ads.loader.LoadedItem
import app.ads.loader.session.LoadSession
import app.image.request.ImageRequest
import app.image.request.TrackedRequest
import app.image.util.CollectionSnapshots
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.f0_2
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.compose.r_2
import io.bidmachine.k0_2
import java.util.ArrayList
import java.util.Collections
import java.util.WeakHashMap

class MultiModeCallback : r_2, LoadListener {
    val kind: Int;
    var target: Any? = null
    var state: Any? = null
    /**
     * Meaning depends on the role: the paused flag for kind 5, the receiver-registered flag for
     * kind 0, and in onItemsUpdated it forces exhausted to true.
     */
    var registered = false;

    constructor(kind: Int) {
        this.kind = kind
    }

    constructor(state: Any?, registered: Boolean, target: Any?, kind: Int) {
        this.kind = kind
        this.state = state
        this.registered = registered
        this.target = target
    }

    constructor(context: Context, registered: Boolean, viewVisibilityTracker: f0_2) {
        kind = 4
        target = context
        this.registered = registered
        state = viewVisibilityTracker
    }

    constructor() : super() {
        kind = 5
        // Weak keys let a request leave the set once nothing else references it, while the list
        // below holds strong references to held-back requests.
        target = Collections.newSetFromMap(WeakHashMap<Any?, Boolean>())
        state = ArrayList<Any?>()
    }

    constructor(context: Context, handler: Handler, listener: RelayListener) {
        kind = 0
        target = context.applicationContext
        // Nothing is registered here; registered starts false, so unregister does nothing until
        // the flag is set elsewhere.
        state = BroadcastRelay(this, handler, listener)
    }

    constructor(handler: Handler) {
        kind = 1
        registered = false
        target = handler
    }

    override fun onItemsUpdated(list: ArrayList<Any?>, success: Boolean) {
        (state as LoadSession).lastLoadSucceeded = success
        val size = list.size
        val session = state as LoadSession
        // exhausted is true when registered is set or attemptCount exceeds attemptLimit; for
        // example, with a limit of 3, a count of 4 gives true and a count of 3 gives false.
        val exhausted: Boolean = if (!registered && session.attemptCount <= session.attemptLimit) false else true
        if (success) {
            // The failure counter is read and then reset, so a success that follows failures
            // reaches the scheduler as hadFailures.
            val hadFailures = session.failureCount.get() > 0
            session.failureCount.set(0)
            if (!list.isEmpty()) {
                // Keys are added under the set's own lock, so other code that synchronizes on
                // loadedKeys sees the whole batch at once.
                synchronized(session.loadedKeys) {
                    for (i in 0 until list.size) {
                        val item = list[i] as LoadedItem
                        session.loadedKeys.add(item.key())
                    }
                }
                val scheduler = session.scheduler
                // The hasMessages check keeps at most one pending message 1003 for this session,
                // so repeated successes do not stack delayed messages.
                if (!scheduler.handler.hasMessages(1003, session)) {
                    scheduler.handler.sendMessageDelayed(
                        scheduler.handler.obtainMessage(1003, session),
                        scheduler.config.refreshDelayMillis()
                    )
                }
            }
            session.scheduler.onLoadFinished(session, exhausted, true, hadFailures)
        } else {
            // On failure the counter grows by one, and the scheduler is told of neither success
            // nor earlier failures.
            session.failureCount.getAndAdd(1)
            LoadSession.handleFailure(session, list)
            session.scheduler.onLoadFinished(session, exhausted, false, false)
        }
        (target as k0_2?)?.a(list, success)
        // The reporter is called only after a success, with the list size captured before the
        // downstream listener ran.
        if (success) {
            session.reporter?.report(2, size)
        }
    }

    /**
     * A null request counts as removed. The set removal runs first, so the list removal in the
     * next line is never skipped and both collections are always updated; the request is cleared
     * only if either collection held it.
     */
    fun removeRequest(req: ImageRequest?) : Boolean {
        if (req == null) return true
        val removedFromSet = (target as MutableSet<ImageRequest?>).remove(req)
        val removed = (state as ArrayList<ImageRequest?>).remove(req) || removedFromSet
        if (removed) {
            (req as TrackedRequest).clear()
        }
        return removed
    }

    fun pauseAll() {
        // Iterates a copy of the set, so clearing or starting requests cannot disturb the loop.
        for (request in CollectionSnapshots.copyOf(target as Set<*>) as ArrayList<ImageRequest>) {
            val tracked = request as TrackedRequest
            if (!tracked.isFinished()) {
                // Status is read under the request's lock; unfinished requests whose status is 6
                // are left alone.
                val cleared = synchronized(tracked.lock) { tracked.status == 6 }
                if (!cleared) {
                    tracked.clear()
                    // When registered is false the cleared request restarts at once; otherwise it
                    // is queued in the held-back list.
                    if (!registered) {
                        tracked.start()
                    } else {
                        (state as ArrayList<Any?>).add(tracked)
                    }
                }
            }
        }
    }

    override fun toString(): String {
        return when (kind) {
            5 -> StringBuilder().append(super.toString()).append("{numRequests=").append((target as Set<*>).size).append(", isPaused=").append(registered).append("}")
                .toString()
            else -> super.toString()
        }
    }

    /**
     * Acts only when registered is true and then resets it, so repeated calls unregister the relay
     * once. target must be a non-null Context, or the !! throws.
     */
    fun unregister() {
        if (registered) {
            (target as Context?)!!.unregisterReceiver(this.state as BroadcastRelay?)
            registered = false
        }
    }
}
