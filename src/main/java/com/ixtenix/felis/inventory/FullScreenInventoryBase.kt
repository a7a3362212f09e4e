/*
 * Manages one full-screen ad loader through loading, showing and the app lifecycle. Subclasses
 * supply the load delay, the cooldown, the show gate and the actual load and show calls. Callers
 * register callbacks through requestLoad and tryShow. startLoading schedules a delayed load on the
 * default scope, then hops to the main dispatcher; the listener results stamp times into stats and
 * invoke the stored callbacks. Config updates, network return, failed loads, dismissals, resumes
 * and new sessions all re-enter startLoading with a trigger. inject must run first, because it
 * fills the lateinit fields and registers the lifecycle and config observers.
 */
package com.ixtenix.felis.inventory

import android.app.Activity
import android.content.Context
import androidx.annotation.VisibleForTesting
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import ads.AdLoader
import ads.AdShowListener
import ads.AdUnitsListener
import breadcrumbs.BreadcrumbType
import com.ixtenix.felis.core.config.Config
import com.ixtenix.felis.core.config.domain.Ads
import com.ixtenix.felis.core.info.EnvironmentInfo2
import com.ixtenix.felis.core.networking.connectivity.ConnectivityObserver
import com.ixtenix.felis.core.session.Session
import com.ixtenix.felis.errorreporting.FelisErrorReporting
import com.ixtenix.inventory.api.core.AdUnits
import di.InventoryComponent
import inventory.InventoryApi
import inventory.InventoryTrigger
import inventory.ScheduleState
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.util.Calendar
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference
import javax.inject.Inject

internal abstract class FullScreenInventoryBase : InventoryApi, DefaultLifecycleObserver,
        Session.SessionListener, ConnectivityObserver.OnNetworkAvailableListener {

    /**
     * Every public entry point returns early while this is null, and isAvailable reports only
     * whether it is set. This class never assigns it.
     */
    @JvmField
    @VisibleForTesting(otherwise = VisibleForTesting.PROTECTED)
    var o7Ads: AdLoader? = null

    @Inject
    lateinit var activity: Activity

    @Inject
    @VisibleForTesting(otherwise = VisibleForTesting.PROTECTED)
    lateinit var defaultScope: CoroutineScope

    @Inject
    @VisibleForTesting(otherwise = VisibleForTesting.PROTECTED)
    lateinit var mainScope: CoroutineScope

    @Inject
    @VisibleForTesting(otherwise = VisibleForTesting.PROTECTED)
    lateinit var mainDispatcher: CoroutineDispatcher

    @Inject
    @VisibleForTesting(otherwise = VisibleForTesting.PROTECTED)
    lateinit var lifecycle: Lifecycle

    @Inject
    @VisibleForTesting(otherwise = VisibleForTesting.PROTECTED)
    lateinit var session: Session

    /**
     * Set by the config observer in inject; startLoading does nothing until it is non-null.
     */
    @JvmField
    @VisibleForTesting(otherwise = VisibleForTesting.PROTECTED)
    var adsConfig: Ads? = null

    @Inject lateinit var config: Config

    @Inject lateinit var connectivityObserver: ConnectivityObserver

    @Inject
    @VisibleForTesting(otherwise = VisibleForTesting.PROTECTED)
    lateinit var environmentInfo: EnvironmentInfo2
    /**
     * Set by requestLoad when offline, so that onNetworkAvailable2 restarts a load once for that
     * request and then clears it.
     */
    private var waitingForNetwork = false

    private var loadJob: Job? = null
    /**
     * True from just before a load call until its listener reports back; while it is set,
     * startLoading schedules nothing.
     */
    protected val loading = AtomicBoolean()

    /**
     * Its timestamps are zeroed by inject and onSessionEnd, and shifted in onResume after a pause.
     */
    private val stats = ScheduleState()

    /**
     * Holds only the latest request's callbacks; startLoading returns early until requestLoad has
     * set one.
     */
    private val loadCallback = AtomicReference<LoadCallback?>()
    private val showCallback = AtomicReference<ShowCallback?>()

    /**
     * These triggers may always start a load; any other trigger also needs to be in the subclass's
     * autoLoadEventSet.
     */
    private val autoLoadEvents = setOf(
            InventoryTrigger.OnLoadStart,
            InventoryTrigger.OnNetworkAvailable,
            InventoryTrigger.OnConfigurationAvailable
    )

    @VisibleForTesting(otherwise = VisibleForTesting.PROTECTED)
    protected open val autoLoadEventSet: Set<InventoryTrigger> = emptySet()

    override fun tryShow(
            onShow: (String) -> Unit, onClose: (String, Boolean) -> Unit, onFail: (String) -> Unit
    ): Boolean {
        // Returns true once the show is queued, before it is known whether the ad appears, so a
        // failure arrives only through onFail. The new callbacks replace any earlier ones.
        if (o7Ads == null || getRemainingCooldown() > 0) return false
        showCallback.set(ShowCallback(onShow, onClose, onFail))
        mainScope.launch(mainDispatcher) {
            o7Ads?.let {
                showAd(it, activity, object : AdShowListener {
                    override fun onShown(adUnits: AdUnits?, adProviderId: String, metadata: Map<String, String>) {
                        adShown(adUnits, adProviderId, metadata)
                    }

                    override fun onDismissed(adProviderId: String, didGetRewarded: Boolean) {
                        adDismissed(adProviderId, didGetRewarded)
                    }

                    override fun onShowFailed(adProviderId: String) {
                        adShowFailed(adProviderId)
                    }
                })
            }
        }
        return true
    }

    private fun adShown(adUnits: AdUnits?, adProviderId: String, metadata: Map<String, String>) {
        // The metadata is copied so that adding the provider id does not change the caller's map.
        val breadcrumbMetadata = metadata.toMutableMap()
        breadcrumbMetadata["adProviderId"] = adProviderId
        val adType = adUnits?.type?.id ?: "full-screen"
        FelisErrorReporting.reportBreadcrumbWithMetadata("$adType ad shown", breadcrumbMetadata, BreadcrumbType.Manual)
        trackSession(session)
        showCallback.get()?.onShow?.invoke(adProviderId)
    }

    private fun adDismissed(adProviderId: String, didGetRewarded: Boolean) {
        // The dismiss time goes into stats and the recordDismissTime hook before the caller's
        // onClose runs.
        val now = nowMillis()
        stats.dismissedAt = now
        recordDismissTime(now)
        showCallback.get()?.onClose?.invoke(adProviderId, didGetRewarded)
        // After a dismissal, a reload is scheduled only when isShowing() is true, whereas a failed
        // show always tries to reload.
        if (isShowing()) {
            startLoading(InventoryTrigger.OnShowFinish)
        }
    }

    private fun adShowFailed(adProviderId: String) {
        showCallback.get()?.onFail?.invoke(adProviderId)
        startLoading(InventoryTrigger.OnShowFinish)
    }

    override fun inject(component: InventoryComponent) {
        component.injectInto(this)
        lifecycle.addObserver(this)
        // observeForever has no lifecycle owner, so it stays attached. Each emitted value, null
        // included, replaces adsConfig, and startLoading then returns early unless that value is
        // non-null.
        config.observeConfig { it.ads }.observeForever { ads: Ads? ->
            adsConfig = ads
            startLoading(InventoryTrigger.OnConfigurationAvailable)
        }
        stats.apply {
            loadedAt = 0L
            dismissedAt = 0L
            failedAt = 0L
            pausedAt = 0L
        }
    }

    override fun requestLoad(onLoad: () -> Unit, onFail: () -> Unit) {
        if (o7Ads == null) {
            return
        }

        // getAndSet(false) tests and clears the flag in one step, so an in-flight load's job is
        // cancelled and a fresh load can be scheduled at once.
        if (loading.getAndSet(false)) {
            loadJob?.cancel()
        }

        loadCallback.set(LoadCallback(onLoad, onFail))
        // When offline, startLoading below stops at its connectivity check, and
        // onNetworkAvailable2 later retries with OnNetworkAvailable.
        waitingForNetwork = !connectivityObserver.isConnected()
        startLoading()
    }

    override fun onNetworkAvailable2() {
        if (waitingForNetwork) {
            waitingForNetwork = false
            startLoading(InventoryTrigger.OnNetworkAvailable)
        }
    }

    /**
     * Hook called when an ad is dismissed.
     *
     * @param time timestamp at which dismiss occurred, in millis
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PROTECTED)
    protected open fun recordDismissTime(time: Long) {

    }

    internal fun startLoading(event: InventoryTrigger = InventoryTrigger.OnLoadStart) {
        // The load needs callbacks, config, a loader and a network, in that order; if any is
        // missing, nothing is scheduled and nothing is remembered.
        loadCallback.get() ?: return
        adsConfig ?: return
        o7Ads ?: return

        if (!connectivityObserver.isConnected()) return

        // For example, OnResume or OnShowFinish passes only if the subclass lists it in
        // autoLoadEventSet; OnLoadStart from requestLoad always passes.
        if ((event in autoLoadEvents || event in autoLoadEventSet) && !loading.get()) {
            synchronized(this) {
                // isCompleted != false is true when there is no job yet, or when the previous one
                // finished or was cancelled, so at most one delayed load is pending. The lock is
                // shared with onPause's cancel.
                if (loadJob?.isCompleted != false) {
                    loadJob = defaultScope.launch {
                        // delay is cancellable, so onPause or onSessionEnd can cancel during the
                        // wait. The inner mainScope launch is not a child of loadJob, however, so
                        // cancelling after the hop does not stop it.
                        val loadDelay = getLoadDelay()
                        delay(loadDelay)

                        mainScope.launch(mainDispatcher) {
                            o7Ads?.let {
                                // Marks a load in flight before the load call is issued, so a
                                // later pending launch skips its load. The listener callbacks
                                // clear it, which lets later triggers through again.
                                if (!loading.compareAndSet(false, true)) return@let
                                loadWithListener(it, activity, object : AdUnitsListener {
                                    override fun onLoaded(adUnits: AdUnits) {
                                        loading.set(false)

                                        stats.loadedAt = nowMillis()
                                        loadCallback.get()?.onLoad?.invoke()
                                    }

                                    override fun onLoadFailed(adUnits: AdUnits) {
                                        loading.set(false)

                                        stats.failedAt = nowMillis()
                                        loadCallback.get()?.onFail?.invoke()
                                        // Retries only if the subclass lists OnLoadFailed in
                                        // autoLoadEventSet, since it is not in autoLoadEvents.
                                        startLoading(InventoryTrigger.OnLoadFailed)
                                    }
                                })
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Milliseconds to wait before each scheduled load.
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PROTECTED)
    internal abstract suspend fun getLoadDelay(): Long

    /**
     * Any positive value makes tryShow return false.
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PROTECTED)
    internal abstract fun getRemainingCooldown(): Long

    @VisibleForTesting(otherwise = VisibleForTesting.PROTECTED)
    internal abstract fun isShowing(): Boolean

    @VisibleForTesting(otherwise = VisibleForTesting.PROTECTED)
    internal abstract fun loadWithListener(o7Ads: AdLoader, activity: Activity?, listener: AdUnitsListener): Unit?

    @VisibleForTesting(otherwise = VisibleForTesting.PROTECTED)
    internal abstract fun showAd(o7Ads: AdLoader, activity: Activity?, listener: AdShowListener): Unit?

    override fun isAvailable(): Boolean {
        return o7Ads != null
    }

    override fun load(arg: Context) {

    }

    override fun onSessionEnd() {
        // A pending delayed load is dropped and all timestamps are reset for the new session.
        loadJob?.cancel()

        stats.loadedAt = 0L
        stats.dismissedAt = 0L
        stats.failedAt = 0L
        stats.pausedAt = 0L

        if (!isShowing()) return
        startLoading(InventoryTrigger.OnNewSession)
    }

    override fun onStart(owner: LifecycleOwner) {
        // The session listener is attached only while stopped, between onStop and onStart.
        session.removeListener(this)
    }

    override fun onResume(owner: LifecycleOwner) {
        val now = nowMillis()
        stats.apply {
            // Timestamps are shifted by adjust only after a recorded pause, and pausedAt itself is
            // left as it is.
            if (pausedAt > 0L) {
                loadedAt += adjust(loadedAt, now)
                dismissedAt += adjust(dismissedAt, now)
                failedAt += adjust(failedAt, now)
            }
        }
        if (isShowing()) {
            startLoading(InventoryTrigger.OnResume)
        }
        // The connectivity listener is attached only between onPause and onResume, which is when
        // onNetworkAvailable2 can fire.
        connectivityObserver.removeListener(this)
    }

    override fun onPause(owner: LifecycleOwner) {
        // The lock is shared with startLoading, so the cancel cannot interleave with creating a
        // new load job.
        synchronized(this) {
            stats.pausedAt = nowMillis()
            loadJob?.cancel()
            connectivityObserver.addListener(this)
        }
    }

    override fun onStop(owner: LifecycleOwner) {
        session.addListener(this)
    }

    abstract fun trackSession(session: Session)

    /**
     * Holds one show request's callbacks; they are read from showCallback when the listener fires,
     * so a later tryShow redirects events from an earlier show.
     */
    private data class ShowCallback(
            val onShow: (String) -> Unit,
            val onClose: (String, didGetRewarded: Boolean) -> Unit,
            val onFail: (String) -> Unit,
    )

    private data class LoadCallback(val onLoad: () -> Unit, val onFail: () -> Unit)

    companion object {
        // This is wall-clock time, so a change to the device clock moves every stored timestamp
        // comparison.
        private fun nowMillis(): Long {
            return Calendar.getInstance().timeInMillis
        }

        // Time left of a [timeout] that started at [since], kept within 0..timeout.
        fun clampRemaining(since: Long, timeout: Long, now: Long): Long {
            // For example, since=1000, timeout=500 and now=1200 gives 300. At now=2000 the value
            // is -500, which becomes 0. At now=800 it is 700, which is capped to 500.
            return minOf(maxOf(since - now + timeout, 0L), timeout)
        }
    }
}
