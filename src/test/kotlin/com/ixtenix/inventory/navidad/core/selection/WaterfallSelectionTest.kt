/*
 * Runs DefaultInterstitialWaterfallAdSelector over scripted Adapter objects and checks which
 * adapters were asked, what reached the storage controller, which units the load callback was told
 * about, and which analytics events were sent. select runs startSelection on its own thread and
 * idles the main looper meanwhile, because the adapters are asked to load on the main thread. The
 * stop conditions end a run once storage holds one ad or one pass over the list is done. Each
 * Adapter answers according to its outcome string and keeps its callback, so a test can also make
 * it answer late.
 */
package com.ixtenix.inventory.navidad.core.selection

import android.app.Activity
import android.os.Looper
import com.ixtenix.inventory.api.O7AdsLoadCallback
import com.ixtenix.inventory.api.core.AdAdapterLoadErrors
import com.ixtenix.inventory.api.core.AdEvent
import com.ixtenix.inventory.api.core.AdUnits
import com.ixtenix.inventory.api.o7.AnalyticsService
import com.ixtenix.inventory.bridge.services.RemoteConfigServiceNativeImpl
import com.ixtenix.inventory.navidad.AppServices
import com.ixtenix.inventory.navidad.ads.interstitials.InterstitialAdAdapter
import com.ixtenix.inventory.navidad.ads.interstitials.defaultad.DefaultInterstitialAdStorageController
import com.ixtenix.inventory.navidad.ads.interstitials.defaultad.DefaultInterstitialWaterfallAdSelector
import com.ixtenix.inventory.navidad.core.adapters.AdAdapterLoadCallback
import com.ixtenix.inventory.navidad.core.common.AdSelectorResults
import com.ixtenix.inventory.navidad.core.common.GuavaTaskExecutor
import com.ixtenix.inventory.navidad.core.selection.conditions.FiniteIterationStopCondition
import com.ixtenix.inventory.navidad.core.selection.conditions.StorageSizeOneStopCondition
import com.ixtenix.inventory.navidad.core.selection.context.SelectorControllerContext
import com.ixtenix.inventory.navidad.core.storage.AdUnitResultStates
import java.util.concurrent.Executors
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The interstitial waterfall: adapters in config order, one at a time, until a stop condition holds. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class WaterfallSelectionTest {

    /** An adapter of a network that fills, fills a little later, has no fill, or never answers. */
    private class Adapter(private val id: String, private val outcome: String) : InterstitialAdAdapter {
        /**
         * Counts loadNewAd calls, so a test can tell which adapters the waterfall reached.
         */
        var asked = 0
        /** The callback of its last load, for an answer that comes late. */
        var callback: AdAdapterLoadCallback<Adapter>? = null
        /** What else happens on the main thread as it is asked to load. */
        var onLoad: () -> Unit = {}
        private var request: RequestContext? = null
        override fun getAdProviderId() = id
        override fun getAdNetworkName() = id
        override fun getEcpm() = 0
        /**
         * The wait the selector allows each adapter; an adapter that never answers is passed over
         * after 300 ms.
         */
        override fun getAdapterLoadTimeoutMillis() = 300L
        override fun isOfflineAd() = false
        override fun getRequestContext() = request
        override fun setRequestContext(requestContext: RequestContext?) { request = requestContext }
        override fun setStorageCount(storageCount: Int) {}
        /**
         * "fill" and "no-fill" answer at once on the calling thread, "slow-fill" answers from
         * another thread 100 ms later, and any other outcome, such as "none", never answers.
         */
        override fun loadNewAd(callback: AdAdapterLoadCallback<*>, activity: Activity?, requestContext: RequestContext) {
            asked++
            request = requestContext
            @Suppress("UNCHECKED_CAST")
            val cb = callback as AdAdapterLoadCallback<Adapter>
            this.callback = cb
            // Runs before the outcome, so a test can have another adapter answer at the moment
            // this one starts loading.
            onLoad()
            when (outcome) {
                "fill" -> cb.adLoaded(this)
                "no-fill" -> cb.adLoadFailed(this, AdAdapterLoadErrors.NO_FILL)
                "slow-fill" -> Thread { Thread.sleep(100); cb.adLoaded(this) }.start()
            }
        }
        override fun onAdTimeout() = true
        override fun cleanup() {}
        override fun getStorageLoadedStates() = listOf(AdUnitResultStates.READY)
        override fun getStorageLoadInvalidStates() = listOf(AdUnitResultStates.EXPIRED)
        override fun useAdProviderIdForStorageCount() = false
    }

    private val events = mutableListOf<String>()
    private val loaded = mutableListOf<AdUnits>()
    private val storage = DefaultInterstitialAdStorageController()
    /**
     * Each event is recorded as its id, a colon and p5, with a null p5 giving an empty tail, as in
     * "ad-selector-started:".
     */
    private val appServices = AppServices(
        RemoteConfigServiceNativeImpl(RuntimeEnvironment.getApplication()), null,
        AnalyticsService { e: AdEvent -> events += "${e.adEventId}:${e.p5 ?: ""}" }, null, null,
    )

    private fun select(vararg adapters: Adapter): AdSelectorResults {
        val executor = GuavaTaskExecutor("test")
        val selector = DefaultInterstitialWaterfallAdSelector(executor, 60)
        val context = SelectorControllerContext.SelectorControllerContextBuilder(
            AdUnits.DEFAULT_INTERSTITIAL,
            object : O7AdsLoadCallback {
                override fun onAdLoaded(adUnit: AdUnits) { loaded += adUnit }
                override fun onAdLoadFailed(adUnit: AdUnits) {}
            },
            7L,
        ).build()
        // With one pass allowed, a list that never fills ends once each adapter has been asked
        // once, as aSilentAdapterTimesOutAndTheWaterfallEndsEmpty shows.
        val stops = listOf(StorageSizeOneStopCondition(), FiniteIterationStopCondition(1))
        // startSelection runs off the main thread; if it ran on the main thread, the adapters'
        // main-thread loads could not run while it waits.
        val run = Executors.newSingleThreadExecutor().submit<AdSelectorResults> {
            selector.startSelection(null, null, adapters.toList(), stops, storage, appServices, context)
        }
        // Adapters load on the main thread, so it runs while the selector waits for them.
        while (!run.isDone) {
            // Runs what is queued on the main looper, including the adapters' loadNewAd calls.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        // Rethrows, wrapped, any exception that startSelection threw.
        return run.get()
    }

    @Test
    fun stopsAtTheFirstFill() {
        val first = Adapter("a", "no-fill")
        val second = Adapter("b", "fill")
        val third = Adapter("c", "fill")
        // a has no fill, b fills and the storage then holds one ad, so the run stops and c is
        // never asked.
        assertEquals(AdSelectorResults.FINISHED_FILL, select(first, second, third))
        assertEquals(listOf(1, 1, 0), listOf(first.asked, second.asked, third.asked))
        assertEquals(listOf("b"), storage.storage.map { it.adAdapter.adProviderId })
        assertEquals(listOf(AdUnits.DEFAULT_INTERSTITIAL), loaded)
        assertEquals(
            listOf("ad-selector-started:", "ad-selector-stopped:storage-full", "ad-selector-finished:fill"),
            events,
        )
    }

    @Test
    fun aSilentAdapterTimesOutAndTheWaterfallEndsEmpty() {
        val silent = Adapter("a", "none")
        val empty = Adapter("b", "no-fill")
        // a is silent and times out after its 300 ms, b has no fill, so the single pass ends
        // empty.
        assertEquals(AdSelectorResults.FINISHED_NO_FILL, select(silent, empty))
        assertEquals(listOf(1, 1), listOf(silent.asked, empty.asked))
        assertEquals(0, storage.storageSize)
        assertEquals(listOf("ad-selector-started:", "ad-selector-stopped:finite-iteration", "ad-selector-finished:no-fill"), events)
    }

    @Test
    fun aLateAnswerDoesNotCutTheNextAdaptersWaitShort() {
        val late = Adapter("a", "none")
        val slow = Adapter("b", "slow-fill")
        val next = Adapter("c", "fill")
        // a's no-fill comes only after its timeout, as b starts loading; b fills 100 ms later.
        slow.onLoad = { late.callback!!.adLoadFailed(late, AdAdapterLoadErrors.NO_FILL) }
        // b must still get its own full wait: its fill after 100 ms is stored and c is never
        // asked.
        assertEquals(AdSelectorResults.FINISHED_FILL, select(late, slow, next))
        assertEquals(listOf(1, 1, 0), listOf(late.asked, slow.asked, next.asked))
        assertEquals(listOf("b"), storage.storage.map { it.adAdapter.adProviderId })
    }

    @Test
    fun noAdaptersNoSelection() {
        // An empty adapter list returns NO_ADAPTERS with a single start-failed event and no
        // started event.
        assertEquals(AdSelectorResults.NO_ADAPTERS, select())
        assertEquals(listOf("ad-selector-start-failed:no-adapters"), events)
    }
}
