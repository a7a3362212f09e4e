/*
 * Tracks an ad's lifecycle in atomic flags and sends each accepted transition to the listeners as
 * an integer event id. Transitions use compareAndSet, so each one notifies once until its flag is
 * reset. destroy clears every flag, sends event 13 and drops all listeners, and addListener
 * ignores any later calls. Listeners run on the calling thread while the set's lock is held.
 */
package adstate

import app.dispatch.DispatchScope
import java.util.concurrent.atomic.AtomicBoolean

open class AdState(parent: String) {

    private val scope: DispatchScope =
        DispatchScope("DefaultAdState ($parent)")

    val isAvailable: AtomicBoolean = AtomicBoolean(false)
    val loadRequested: AtomicBoolean = AtomicBoolean(false)
    val isPending: AtomicBoolean = AtomicBoolean(false)
    val isDestroyed: AtomicBoolean = AtomicBoolean(false)
    val isShowRequested: AtomicBoolean = AtomicBoolean(false)
    val isDisplayed: AtomicBoolean = AtomicBoolean(false)
    val isStarted: AtomicBoolean = AtomicBoolean(false)
    val isCompleted: AtomicBoolean = AtomicBoolean(false)
    val isFailed: AtomicBoolean = AtomicBoolean(false)
    val isSkipped: AtomicBoolean = AtomicBoolean(false)
    val isMuted: AtomicBoolean = AtomicBoolean(false)
    val isPaused: AtomicBoolean = AtomicBoolean(false)
    val isRecycled: AtomicBoolean = AtomicBoolean(false)

    val listeners: LinkedHashSet<AdStateListener> = LinkedHashSet()

    init {
        addListener(VerificationProvider(this))
    }

    fun getScope(): DispatchScope {
        return scope
    }

    fun notifyListeners(id: Int) {
        synchronized(listeners) {
            // Iterates over a copy, so a listener can remove itself during its callback, as
            // AdStateScope does, without a ConcurrentModificationException; the lock is reentrant,
            // so that removal does not block.
            val iterator = listeners.toList().iterator()
            while (iterator.hasNext()) {
                iterator.next().onAdStateChanged(this, id)
            }
        }
    }

    fun addListener(listener: AdStateListener) {
        if (isDestroyed.get()) {
            return
        }
        synchronized(listeners) {
            listeners.add(listener)
        }
    }

    fun isReady(): Boolean = isAvailable.get() && !isDestroyed.get()

    fun updateAvailability(available: Boolean): Boolean {
        loadRequested.set(false)
        isAvailable.set(available)

        // Notifies and returns true only when isShowRequested goes from false to true on a state
        // that isn't destroyed. For example, a first call with false sends event 3, while a second
        // call updates the flags but sends nothing.
        val requested = isShowRequested.compareAndSet(false, true) && !isDestroyed.get()
        if (requested) {
            notifyListeners(if (available) 2 else 3)
        }
        return requested
    }

    fun startLoading(): Boolean {
        // Only the first call sends event 1, until updateAvailability or destroy clears
        // loadRequested.
        val requested = loadRequested.compareAndSet(false, true)
        if (requested) {
            notifyListeners(1)
        }
        return requested
    }

    fun setMuted(muted: Boolean): Boolean {
        // Succeeds only on a real change: with isMuted false, setMuted(true) sends 9, while a
        // repeated setMuted(true) returns false.
        val updated = isMuted.compareAndSet(!muted, muted)
        if (updated) {
            notifyListeners(if (muted) 9 else 10)
        }
        return updated
    }

    fun destroy() {
        isDestroyed.set(true)
        isAvailable.set(false)
        loadRequested.set(false)
        isPending.set(false)
        isShowRequested.set(false)
        isDisplayed.set(false)
        isStarted.set(false)
        isCompleted.set(false)
        isFailed.set(false)
        isSkipped.set(false)
        isMuted.set(false)
        isPaused.set(false)
        isRecycled.set(false)

        // Sent before the set is cleared, so every listener still receives the destroy event.
        notifyListeners(13)
        synchronized(listeners) {
            listeners.clear()
        }
    }

    fun tryStart(): Boolean {
        val started = isStarted.compareAndSet(false, true)
        if (started) {
            notifyListeners(6)
        }
        return started
    }
}
