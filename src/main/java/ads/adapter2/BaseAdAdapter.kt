/*
 * Shared base for ad adapters. It holds the current ad session, scores, filters and counters, and
 * turns events into tasks queued on the AdLoader executor: AdEventRunnable with a kind code,
 * DispatchTask or BooleanStateRunnable. The callback dispatcher is cast to AdEventReporter
 * wherever its flags or locks are used, so adapters that reach those paths need one. Subclasses
 * supply performReload and show. Load failure and reset both go through releaseLoaderLock, which
 * either waits out current holders of the dispatcher lock or wakes the thread waiting on the
 * pending load task.
 */
package ads.adapter2

import ad.filter.AdFilter
import ad.selection.AdSession2
import ads.reporting.AdEventListener
import ads.reporting.AdEventReporter
import analytics.DebugInfo
import android.app.Activity
import com.ixtenix.inventory.api.core.AdUnits
import dispatch.DispatchTask
import executor.AdLoader
import results.AdError2
import results.AdEvent
import services.AppServices
import states.AdState
import tasks.BooleanStateRunnable
import telemetry.Telemetry
import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

abstract class BaseAdAdapter(
    val adProviderId: String,
    val adNetworkName: String,
    val isMaxAdapter: Boolean,
    adLimitSeconds: Int,
    val filters: List<AdFilter>?,
    val appServices: AppServices,
    val taskExecutorService: AdLoader,
    val adAdapterCallbackDispatcher: AdEventListener,
    score: Double?,
) : AdAdapter {
    var lowestScore: Double? = null
    var highestScore: Double? = null
    override var score: Double? = null

    /**
     * Copies the constructor score into the overriding property, which is declared with a null
     * initializer.
     */
    init {
        this.score = score
    }

	/**
	 * Converts the ad limit to milliseconds; for example, 30 seconds gives 30000.
	 */
	@Suppress("MemberVisibilityCanBePrivate")
	val timeoutMillis = TimeUnit.SECONDS.toMillis(adLimitSeconds.toLong())
    val supportedStates = listOf(
        AdState.READY,
        AdState.DISPLAYED
    )
    val expiredStates = listOf(AdState.EXPIRED)

    var currentAd: AdSession2? = null
    var loadAttemptCount: Int = 0
    var showAttemptCount: Int = 0
    var adUnit: AdUnits? = null

    /**
     * When true, shown and shown-callback events carry the session's requestId; click events never
     * do.
     */
    var includeCallbackData = false
    /**
     * Created on first use. Guards reload scheduling, load-result posting and loader release.
     */
    val lock by lazy {
        ReentrantLock()
    }
    val telemetry: Telemetry? = appServices.telemetryFactory.create()

    override fun allowsRepeatedClicks(): Boolean = false
    override fun getShowableStates(): List<AdState> = supportedStates
    /**
     * Each call returns a new empty mutable map.
     */
    override fun getExtraParameters(): Map<String, Any> = HashMap()
    override fun getCustomParameters(): Map<String, Any> = emptyMap()

    fun scheduleReload() {
        // The reset and the enqueue happen under the adapter lock, so they never interleave with
        // postLoadResult or releaseLoaderLock.
        lock.withLock {
            (adAdapterCallbackDispatcher as AdEventReporter).reset()
            taskExecutorService.execute(AdEventRunnable(this, 1))
        }
    }

    fun selectFilter(session: AdSession2?): AdFilter? {
        // The session is stored even when nothing matches. A null filter list returns null.
        currentAd = session

        return filters?.let { findMatchingFilter(it) }
    }

    abstract fun performReload()

    abstract fun show(activity: Activity)

    open fun onLoadFailed() {
        releaseLoaderLock()
	}

    open fun handleClick() {
        postClickEvent()
    }

    open fun notifyShown() {
        postShownCallback()
    }

    fun postClickEvent() {
	    // Kind 3 falls into the click branch of AdEventRunnable.
	    taskExecutorService.execute(AdEventRunnable(this, 3))
    }

    fun postStateChange(event: AdEvent) {
        taskExecutorService.execute(DispatchTask(28, this, event))
    }

    fun postBooleanState(value: Boolean?, flag: Boolean) {
	    taskExecutorService.execute(BooleanStateRunnable(this, value, flag, 2))
    }

    fun postShownCallback() {
	    taskExecutorService.execute(AdEventRunnable(this, 2))
    }

    fun postShownEvent() {
	    taskExecutorService.execute(AdEventRunnable(this, 0))
    }

    fun postLoadResult(error: AdError2) {
        lock.withLock {
	        taskExecutorService.execute(DispatchTask(29, this, error))
        }
    }

    fun releaseLoaderLock() {
        // Locks are taken in the order adapter lock, then dispatcher lock, then load task lock.
        // Taking them in another order elsewhere could deadlock.
        lock.withLock {
            // A null session counts as not preloaded.
            val preloaded = currentAd?.preloaded == true
            val dispatcher = adAdapterCallbackDispatcher as AdEventReporter
            if (!preloaded) {
                // The released flag makes this wait run only while it is unset.
                if (!dispatcher.released) {
                    dispatcher.released = true
                    // Waits until no other thread holds the dispatcher lock
                    val dispatcherLock = dispatcher.lock
                    dispatcherLock.lock()
                    dispatcherLock.unlock()
                }
            } else {
                dispatcher.lock.withLock {
                    // A missing load task or selection is skipped. Because the state moves from 1
                    // to 2 only once, a repeated release does not signal again.
                    val loadTask = dispatcher.loadTask
                    if (loadTask != null) {
                        loadTask.lock.withLock {
                            val selection = loadTask.selection
                            if (selection != null) {
                                DebugInfo.put("lastLoadedAdProviderFor", adNetworkName, selection.adProviderId)
                            }
                            // Wakes the thread waiting for the load to finish
                            if (loadTask.state == 1) {
                                loadTask.state = 2
                                loadTask.condition.signal()
                            }
                        }
                    }
                }
            }
        }
    }

    open fun resetLoader() {
		releaseLoaderLock()
	}

    fun findMatchingFilter(list: List<AdFilter>): AdFilter? {
        val adInfo = getAdInfo()
        // Returns the first filter whose isFiltered is true for this adapter's ad info, stopping
        // at that match. An empty list or no match gives null.
        return list.firstOrNull { filter ->
            filter.isFiltered(adInfo).also { matched ->
                if (matched) {
                    filter.filterType.filterId
                }
            }
        }
    }
}
