package ads.core

import app.adapter.CallbackAdapter
import android.app.Activity
import android.content.Context
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import app.bootstrap.addSynchronized
import app.bootstrap.removeSynchronized
import app.installed.BillingTracker
import breadcrumbs.BreadcrumbType
import com.ixtenix.felis.core.config.domain.Ads
import com.ixtenix.felis.errorreporting.FelisErrorReporting
import com.ixtenix.inventory.api.core.AdUnits
import connectivity.ConnectionListener
import connectivity.ConnectivityMonitor
import connectivity.ConnectivityObserver
import java.util.Calendar
import java.util.concurrent.atomic.AtomicReference
import kotlin.time.Duration.Companion.milliseconds
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import o7ads.LoadFailure
import o7ads.LoadResult
import o7ads.LoadSuccess
import o7ads.O7Ads
import session.SessionImpl
import session.SessionListener
import session.SessionTracker

/**
 * Abstract base class that implements the shared load/show state machine for full-screen ads.
 *
 * A qualifying [AdEvent] moves [loadState] from [AdLoadState.Idle] to [AdLoadState.WaitingForDelay]
 * (or [AdLoadState.WaitingForRetry] after a failed load), then to [AdLoadState.LoadingO7Ads], and
 * back to [AdLoadState.Idle] once the load finishes.
 *
 * Concrete subclasses implement provider-specific behavior (loading, showing, delay calculation, etc.).
 */
abstract class AbstractAdController : AdController, DefaultLifecycleObserver, SessionListener,
    ConnectionListener {

    protected companion object {
        /**
         * Returns the current time in milliseconds.
         */
        fun nowMillis(): Long = Calendar.getInstance().timeInMillis

        /**
         * Computes how much of [duration] is left at [now] for a period that began at [start],
         * clamped to the range 0..[duration].
         */
        fun computeRemainingTime(start: Long, duration: Long, now: Long): Long {
            // Example: start 1000, duration 500, now 1200 gives 300. At now 2000 it gives 0, and
            // at now 900 it gives 600, clamped to 500.
            return minOf(maxOf(start - now + duration, 0L), duration)
        }
    }

    //region - Dependencies

    lateinit var activity: Activity

    lateinit var environmentInfo: BillingTracker

    lateinit var defaultScope: CoroutineScope

    lateinit var mainScope: CoroutineScope

    lateinit var mainDispatcher: CoroutineDispatcher

    lateinit var lifecycle: Lifecycle

    lateinit var session: SessionTracker

    lateinit var connectivityObserver: ConnectivityObserver
    //endregion

    //region - Ad state

    /**
     * The ads provider used to load and show ads, or null if none is available.
     */
    var o7Ads: O7Ads? = null

    /**
     * Ads configuration of the app.
     */
    var adsConfig: Ads? = null
    //endregion

    //region - Timers

    /**
     * Timestamps for delay calculations:
     * - [AdTimers.lastLoadedAt] — when the last ad load succeeded
     * - [AdTimers.lastDismissedAt] — when the last ad was dismissed
     * - [AdTimers.lastFailedAt] — when the last ad load failed
     * - [AdTimers.pausedAt] — last pause timestamp, used to compensate timestamps for background time
     */
    protected val timers = AdTimers()
    //endregion

    //region - State machine

    protected var loadState: AdLoadState = AdLoadState.Idle

    /**
     * The event that triggered the current load attempt. Reset to [AdEvent.OnLoadStart] once the load finishes.
     */
    protected var pendingEvent: AdEvent = AdEvent.OnLoadStart

    /**
     * Whether an ad load has been requested and not yet finished.
     */
    protected var loadRequested: Boolean = false

    /**
     * Whether an ad is currently being shown. Prevents load requests during display.
     */
    protected var adShowing: Boolean = false

    /**
     * Copy of adShowing taken at the last onPause. onResume uses it to clear adShowing, treating
     * an ad that was up at pause as finished.
     */
    protected var adShowingOnPause: Boolean = false

    /** True when a load was requested while the network was unavailable. */
    protected var networkPending: Boolean = false
    //endregion

    //region - Coroutine

    protected var loadJob: Job? = null
    //endregion

    //region - Callbacks

    /**
     * Callbacks for ad loading, set by [loadAd].
     */
    protected val loadCallbacks = AtomicReference<LoadCallback?>(null)

    /**
     * Callbacks for the current ad show attempt, set by [tryShowAd].
     */
    protected val showCallbacks = AtomicReference<ShowCallback?>(null)
    //endregion

    /**
     * Events that always qualify for auto-loading.
     */
    val autoLoadEventSet: Set<AdEvent> =
        setOf(AdEvent.OnLoadStart, AdEvent.OnNetworkAvailable, AdEvent.OnConfigurationAvailable)

    /**
     * Additional events that qualify for auto-loading, provided by subclasses.
     */
    open val extraEvents: Set<AdEvent> = emptySet()

    /**
     * Called when network connectivity is restored.
     *
     * Fires [AdEvent.OnNetworkAvailable] if a load was requested while the network was unavailable.
     */
    final override fun onNetworkRestored() {
        // Cleared before scheduling, so repeated restore notifications fire only one
        // OnNetworkAvailable.
        if (networkPending) {
            networkPending = false
            startLoading(AdEvent.OnNetworkAvailable)
        }
    }

    final override fun tryShowAd(
        onShow: (String) -> Unit,
        onClose: (String, Boolean) -> Unit,
        onFail: (String) -> Unit
    ): Boolean {
        // A true result means the show was dispatched, not that it succeeded. The outcome arrives
        // through the show callbacks.
        if (o7Ads != null && getRemainingCooldown() <= 0L) {
            showCallbacks.set(ShowCallback(onShow, onClose, onFail))

            mainScope.launch(mainDispatcher) {
                // o7Ads is read again on the main dispatcher. If it became null meanwhile, nothing
                // is shown and no show callback fires.
                o7Ads?.let {
                    showLoadedAd(it, activity, CallbackAdapter(this@AbstractAdController))
                }
            }

            return true
        }

        return false
    }

    //region - Event dispatch

    /**
     * Called when a new app session starts. Cancels pending loads and resets all [AdTimers] timestamps.
     */
    final override fun onNewSession() {
        cancelPendingLoad()

        val timers = timers
        timers.lastLoadedAt = 0L
        timers.lastDismissedAt = 0L
        timers.lastFailedAt = 0L
        timers.pausedAt = 0L

        // cancelPendingLoad leaves loadRequested and pendingEvent untouched, so a request
        // cancelled here is resumed with its original event.
        getPendingEvent()?.let {
            startLoading(it)
        } ?: run {
            if (hasActiveSession()) {
                startLoading(AdEvent.OnNewSession)
            }
        }
    }

    /**
     * The session listener is held between onStart and onStop, and the connectivity listener
     * between onResume and onPause.
     */
    final override fun onStart(owner: LifecycleOwner) {
        (session as SessionImpl).listeners.addSynchronized(this)
    }

    final override fun onResume(owner: LifecycleOwner) {
        val timers = timers
        val now = nowMillis()

        // A pausedAt of 0 means no pause since the last new session, so the timestamps are left as
        // they are.
        if (timers.pausedAt > 0L) {
            val lastLoadedAt = timers.lastLoadedAt

            timers.lastLoadedAt += timers.pauseOffset(lastLoadedAt, now)

            val lastDismissedAt = timers.lastDismissedAt

            timers.lastDismissedAt += timers.pauseOffset(lastDismissedAt, now)

            val lastFailedAt = timers.lastFailedAt

            timers.lastFailedAt += timers.pauseOffset(lastFailedAt, now)
        }

        synchronized(this) {
            // Clearing adShowing lets scheduleEvent accept loads again. onAdHidden is not called
            // on this path.
            if (adShowingOnPause) {
                adShowing = false
                adShowingOnPause = false
            }
        }

        getPendingEvent()?.let {
            startLoading(it)
        } ?: run {
            if (hasActiveSession()) {
                startLoading(AdEvent.OnResume)
            }
        }

        (connectivityObserver as ConnectivityMonitor).addListener(this)
    }

    final override fun onPause(owner: LifecycleOwner) {
        synchronized(this) {
            // Only waiting states are cancelled. A load already in LoadingO7Ads runs on and still
            // reports its result.
            timers.pausedAt = nowMillis()
            adShowingOnPause = adShowing

            cancelPendingLoad()
            (connectivityObserver as ConnectivityMonitor).removeListener(this)
        }
    }

    final override fun onStop(owner: LifecycleOwner) {
        (session as SessionImpl).listeners.removeSynchronized(this)
    }

    final override fun onConnectivityChanged() {
        if (o7Ads == null) {
            return
        }

        var needReset = false

        synchronized(this) {
            loadRequested = true
            val connected = (connectivityObserver as ConnectivityMonitor).currentState().isConnected
            // While offline, networkPending lets onNetworkRestored retry later. scheduleEvent
            // itself never sets it.
            networkPending = !connected

            // A retry that waits for the network can start right away once connected.
            if (connected && loadState == AdLoadState.WaitingForRetry) {
                // Dropping the retry job returns the machine to Idle, so the scheduling below is
                // accepted and skips the delay.
                loadJob?.cancel()
                loadJob = null
                loadState = AdLoadState.Idle
                needReset = true
            }
        }

        if (needReset) {
            scheduleEvent(AdEvent.OnLoadStart, skipDelay = true)
        } else {
            startLoading()
        }
    }

    final override fun onConnectionLost() {
    }

    /**
     * Returns the stored [pendingEvent] if a load was requested, or null otherwise.
     */
    protected fun getPendingEvent(): AdEvent? = synchronized(this) {
        if (loadRequested) pendingEvent else null
    }

    /**
     * Schedules an auto-load for [event] without skipping the delay.
     *
     * @param event the [AdEvent] to schedule
     */
    internal fun startLoading(event: AdEvent = AdEvent.OnLoadStart) {
        scheduleEvent(event, false)
    }

    /**
     * Schedules a load attempt for [event].
     *
     * Does nothing unless load callbacks, [adsConfig] and [o7Ads] are set and the network is
     * available. If the event is in [autoLoadEventSet] or [extraEvents], the state machine is
     * [AdLoadState.Idle] and no ad is showing, [loadState] moves to [AdLoadState.WaitingForRetry]
     * (for [AdEvent.OnLoadFailed]) or [AdLoadState.WaitingForDelay] and the waitAndLoad coroutine
     * is launched.
     *
     * @param event the [AdEvent] to schedule.
     * @param skipDelay when true, the load starts without waiting for [getLoadDelay].
     */
    protected fun scheduleEvent(event: AdEvent, skipDelay: Boolean) {
        // loadAd must have run first, because it is the only place that sets loadCallbacks.
        if (loadCallbacks.get() == null || adsConfig == null || o7Ads == null) {
            return
        }

        // Check network before allowing a scheduling attempt.
        if (!(connectivityObserver as ConnectivityMonitor).currentState().isConnected) {
            return
        }

        // Events in neither set are dropped. OnLoadFailed, OnResume, OnNewSession and OnShowFinish
        // only take effect if a subclass lists them in extraEvents.
        if (event in autoLoadEventSet || event in extraEvents) {
            val newLoadState = if (event == AdEvent.OnLoadFailed) {
                AdLoadState.WaitingForRetry
            } else {
                AdLoadState.WaitingForDelay
            }

            var job: Job? = null

            // Checking and setting under the lock keeps at most one attempt in flight. Calls made
            // while not Idle or while an ad shows are dropped.
            synchronized(this) {
                // Only start a new load attempt when the load state machine is idle.
                if (loadState == AdLoadState.Idle && !adShowing) {
                    loadState = newLoadState
                    loadRequested = true
                    pendingEvent = event

                    // The job is created lazily and started after the lock is released. loadJob is
                    // therefore set before the coroutine runs, and it never starts while this
                    // monitor is held.
                    job = defaultScope.launch(start = CoroutineStart.LAZY) {
                        waitAndLoad(newLoadState, skipDelay)
                    }

                    loadJob = job
                }
            }

            job?.start()
        }
    }

    /**
     * Waits for the load delay (unless [skipDelay]) and loads an ad if [loadState] is still [expectedState].
     */
    private suspend fun waitAndLoad(expectedState: AdLoadState, skipDelay: Boolean) {
        if (!skipDelay) {
            val delayMs = getLoadDelay()
            delay(delayMs.milliseconds)
        }

        // If the attempt was cancelled or replaced during the delay, loadState no longer matches
        // and nothing is loaded.
        val proceed = synchronized(this) {
            if (loadState == expectedState) {
                loadState = AdLoadState.LoadingO7Ads
                true
            } else {
                false
            }
        }

        if (!proceed) {
            return
        }

        // If o7Ads became null, result stays null. The state is then reset with no callback and no
        // retry.
        val ads = o7Ads
        var result: LoadResult? = null
        if (ads != null) {
            result = loadO7Ads(ads, activity)
        }

        when (result) {
            is LoadSuccess -> onLoadSucceeded()
            is LoadFailure -> onLoadFailed()
            else -> resetLoadState()
        }
    }

    /**
     * Each call replaces the previous load callbacks, so only the latest pair is invoked.
     */
    final override fun loadAd(onLoad: () -> Unit, onFail: () -> Unit) {
        if (o7Ads == null) {
            return
        }

        var restart = false

        synchronized(this) {
            loadCallbacks.set(LoadCallback(onLoad, onFail))
            loadRequested = true

            val connected = (connectivityObserver as ConnectivityMonitor).currentState().isConnected
            networkPending = !connected

            if (connected && loadState == AdLoadState.WaitingForRetry) {
                loadJob?.cancel()
                loadJob = null
                loadState = AdLoadState.Idle
                restart = true
            }
        }

        if (restart) {
            scheduleEvent(AdEvent.OnLoadStart, skipDelay = true)
        } else {
            startLoading()
        }
    }

    protected fun cancelPendingLoad() {
        synchronized(this) {
            // A load in LoadingO7Ads is not cancelled and still invokes the load callbacks when
            // done.
            if (loadState == AdLoadState.WaitingForDelay || loadState == AdLoadState.WaitingForRetry) {
                loadJob?.cancel()
                loadJob = null
                loadState = AdLoadState.Idle
            }
        }
    }

    override fun load(arg: Context) {
    }

    /**
     * Clears the load state, records the success timestamp in [timers] and invokes the load callback.
     */
    protected fun onLoadSucceeded() {
        // The callback is read under the lock but invoked outside it, so client code never runs
        // while this monitor is held.
        val cb = synchronized(this) {
            resetLoadState()
            timers.lastLoadedAt = nowMillis()
            loadCallbacks.get()
        }

        cb?.onLoad?.invoke()
    }

    /**
     * Clears the load state, records the failure timestamp in [timers], invokes the fail callback
     * and schedules a retry.
     */
    protected fun onLoadFailed() {
        val cb = synchronized(this) {
            resetLoadState()
            timers.lastFailedAt = nowMillis()
            loadCallbacks.get()
        }

        cb?.onFail?.invoke()

        // This goes through WaitingForRetry with the normal delay. A connectivity change or a
        // loadAd call can cut that delay short.
        startLoading(AdEvent.OnLoadFailed)
    }

    /**
     * Clears load-related state fields: [loadJob], [loadState], [loadRequested],
     * and resets [pendingEvent] to [AdEvent.OnLoadStart].
     */
    private fun resetLoadState() {
        synchronized(this) {
            loadJob = null
            loadState = AdLoadState.Idle
            loadRequested = false
            pendingEvent = AdEvent.OnLoadStart
        }
    }

    /**
     * Called when the ad is hidden.
     *
     * Clears [adShowing]. If [loadRequested] is true, starts loading the next ad right away;
     * otherwise fires [AdEvent.OnShowFinish].
     *
     * @param showFailed whether the ad failed to show
     */
    protected fun onAdHidden(showFailed: Boolean) {
        // When loadRequested is set, a request refused by scheduleEvent while the ad showed is
        // started now, with no delay.
        val shouldAutoLoad = synchronized(this) {
            adShowing = false
            loadRequested
        }

        if (shouldAutoLoad) {
            scheduleEvent(AdEvent.OnLoadStart, skipDelay = true)
        } else if (showFailed || hasActiveSession()) {
            startLoading(AdEvent.OnShowFinish)
        }
    }

    /**
     * The nested lock in cancelPendingLoad is on the same monitor and is reentrant.
     */
    internal fun markAdAsShowing() {
        synchronized(this) {
            adShowing = true
            cancelPendingLoad()
        }
    }

    internal fun adShown(units: AdUnits?, adProviderId: String, metadata: Map<String, String>) {
        markAdAsShowing()

        val breadcrumbMetadata = metadata.toMutableMap()
        breadcrumbMetadata["adProviderId"] = adProviderId

        val adType = units?.type
        // Falls back to "full-screen" when either units or its type is null.
        val typeName = if (adType != null) adType.id else "full-screen"

        FelisErrorReporting.reportBreadcrumbWithMetadata("$typeName ad shown", breadcrumbMetadata, BreadcrumbType.Manual)

        reportSession(session)

        showCallbacks.get()?.onShow?.invoke(adProviderId)
    }

    internal fun adDismissed(adProviderId: String, watched: Boolean) {
        val now = nowMillis()
        // Recorded before the close callback and before the next load is scheduled.
        timers.lastDismissedAt = now
        onAdDismissed(now)

        showCallbacks.get()?.onClose?.invoke(adProviderId, watched)

        onAdHidden(false)
    }

    internal fun adShowFailed(adProviderId: String) {
        showCallbacks.get()?.onFail?.invoke(adProviderId)

        onAdHidden(true)
    }

    /**
     * Called with the timestamp at which an ad was dismissed.
     */
    open fun onAdDismissed(dismissedAt: Long) {
    }

    /**
     * Only checks that a provider is set, not that an ad has loaded.
     */
    override suspend fun isAdAvailable(): Boolean {
        return o7Ads != null
    }
    //endregion

    /**
     * Returns the delay in milliseconds to wait before loading an ad.
     */
    protected abstract suspend fun getLoadDelay(): Long

    /**
     * Returns the remaining cooldown in milliseconds before an ad may be shown.
     */
    protected abstract fun getRemainingCooldown(): Long

    /**
     * Whether session lifecycle events (OnResume, OnNewSession, OnShowFinish) should be dispatched.
     */
    protected abstract fun hasActiveSession(): Boolean

    /**
     * Loads an ad with [ads].
     */
    protected abstract suspend fun loadO7Ads(ads: O7Ads, activity: Activity): LoadResult

    /**
     * Notifies the current session that an ad was shown.
     */
    protected abstract fun reportSession(session: SessionTracker)

    /**
     * Shows the loaded ad with [ads], reporting the outcome to [callbacks].
     */
    protected abstract fun showLoadedAd(ads: O7Ads, activity: Activity, callbacks: CallbackAdapter)
}
