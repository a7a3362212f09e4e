/*
 * Tests mediation for the default interstitial unit. unit() writes a waterfall config and
 * registers one TestNet factory whose ads fill only when their placement is "full". It then wraps
 * an AdSelectionController and a FullpageAdDisplayController that share the same selection in an
 * AdUnitLoader. Loads run on a background thread through onBackground while the main looper is
 * idled; shows run on the test thread and then drain the looper. The network ads and the listener
 * append to one shared log, so each test checks the order of loads, rewards, closes and show
 * failures by comparing that list. The last test builds a NetworkAdAdapter directly to check that
 * a load answered after its timeout reaches neither callback.
 */
package com.ixtenix.inventory.mediation

import ad.selection.AdSelectionController
import ads.AdType
import ads.banner.LegislationData
import ads.bidding.Ad
import ads.bidding.AdCallback
import ads.bidding.AdLoadParams
import ads.bidding.AdLoader
import ads.bidding.AdShower
import ads.bidding.BidderInfo
import ads.errors.AdError2
import ads.errors.AdErrorCode
import ads2.AdUnitListener
import ads2.IapOfferFailedState
import ads2.IapOfferLoadedState
import android.app.Activity
import android.os.Looper
import app.events.AdapterProxyRegistry
import com.ixtenix.inventory.api.core.AdAdapterLoadErrors
import com.ixtenix.inventory.api.core.AdUnits
import com.ixtenix.inventory.api.o7.AnalyticsService
import com.ixtenix.inventory.bridge.services.RemoteConfigServiceNativeImpl
import com.ixtenix.inventory.navidad.AppServices
import com.ixtenix.inventory.navidad.ads.interstitials.defaultad.DefaultInterstitialAdStorageController
import com.ixtenix.inventory.navidad.ads.interstitials.defaultad.DefaultInterstitialWaterfallAdSelector
import com.ixtenix.inventory.navidad.core.AdSelectors
import com.ixtenix.inventory.navidad.core.adapters.AdAdapter
import com.ixtenix.inventory.navidad.core.adapters.AdAdapterLoadCallback
import com.ixtenix.inventory.navidad.core.adapters.AdAdapterRegistryImpl
import com.ixtenix.inventory.navidad.core.common.GuavaTaskExecutor
import com.ixtenix.inventory.navidad.core.display.FullpageAdDisplayController
import com.ixtenix.inventory.navidad.core.selection.RequestContext
import com.ixtenix.inventory.navidad.core.selection.context.SelectionContext
import com.ixtenix.inventory.navidad.core.storage.AdStorageController
import com.ixtenix.inventory.navidad.o7.config.NavidAdConfig
import inventory.adunit.AdLoader as AdUnitLoader
import java.io.File
import java.util.concurrent.Executors
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** A full-page unit: the config's waterfall over the registered network factories, then the show. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class FullpageMediationTest {

    /** A network ad that fills or not as its placement says, and when shown pays and closes. */
    private class NetworkAd(private val fill: Boolean, private val log: MutableList<String>) : AdLoader, AdShower {
        /**
         * Kept from loadAd so that show can report through the same callback; calling show before
         * any load would throw on the !! below.
         */
        private var callback: AdCallback? = null
        override fun initialize(activity: Activity, data: LegislationData, resultCallback: (Any?) -> Any?, deferredCallback: (Any?) -> Any?) {}
        override suspend fun loadAd(activity: Activity, callback: AdCallback, params: AdLoadParams) {
            log += "load $fill"
            this.callback = callback
            // A NO_FILL failure makes the waterfall move on to its next entry. The log entry is
            // written first, so failed loads are recorded too.
            if (fill) callback.onLoaded() else callback.onLoadFailed(AdError2(AdErrorCode.NO_FILL, "no fill"))
        }
        /**
         * Shown, rewarded and closed are reported synchronously and in that order, which is why
         * the log expects the reward before the close.
         */
        override fun show(activity: Activity) {
            callback!!.onShown()
            callback!!.onRewarded()
            callback!!.onClosed()
        }
        override fun destroy() {}
    }

    /**
     * JUnit 4 makes a new instance for each test method, so every test starts with an empty log.
     */
    private val log = mutableListOf<String>()
    private val context = org.robolectric.RuntimeEnvironment.getApplication()
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    private fun unit(): AdUnitLoader {
        // Three entries in order: "empty" on TestNet, which loads but does not fill; "unknown" on
        // NoSuchNet, for which no factory is registered; and "full" on TestNet, which fills.
        // Newlines are stripped so the file holds one line of JSON.
        File(context.filesDir, "jsonResponse.data").writeText(
            """{"nAC":{"aUs":[{"i":"default_interstitial","t":"interstitial","aSCs":[{"i":"waterfall","sTS":60,"aLTS":5,"mI":1,"mSS":1,
            "sCs":["storage_full","finite_iteration"],"aACs":[
            {"aPI":"empty","sI":"TestNet","fI":"DEFAULT","p":{"placement":"empty"}},
            {"aPI":"unknown","sI":"NoSuchNet","fI":"DEFAULT","p":{"placement":"full"}},
            {"aPI":"full","sI":"TestNet","fI":"DEFAULT","p":{"placement":"full"}}]}]}]}}""".replace("\n", ""),
        )
        val registry = AdapterProxyRegistry()
        registry.register(object : BidderInfo {
            override val sdkId = "TestNet"
            override val implementationId = "DEFAULT"
            override val adapterType = "interstitial"
            override val adType: AdType = AdType.INTERSTITIAL
            override fun isStaticIntegration() = false
            // Fill is decided by the entry's placement. "empty" gives "load false" and "full"
            // gives "load true" in the log.
            override fun create(placements: Map<String, String>, payload: Map<String, String>, autoRefresh: Boolean): Ad =
                NetworkAd(placements["placement"] == "full", log)
        })
        val appServices = AppServices(RemoteConfigServiceNativeImpl(context), null, AnalyticsService { }, null, null)
        val executor = GuavaTaskExecutor("test")
        val selection = AdSelectionController(
            AdSelectors.INTERSTITIAL_WATERFALL, DefaultInterstitialWaterfallAdSelector(executor, 60),
            DefaultInterstitialAdStorageController(), AdAdapterRegistryImpl(registry), appServices, executor,
        )
        return AdUnitLoader(selection, FullpageAdDisplayController(AdUnits.DEFAULT_INTERSTITIAL, selection, executor))
    }

    /**
     * Unlike the banner test, this waits only for the block to finish, then returns its value. get
     * rethrows any exception thrown by the block.
     */
    private fun <T> onBackground(block: () -> T): T {
        val run = Executors.newSingleThreadExecutor().submit<T> { block() }
        while (!run.isDone) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        return run.get()
    }

    private val listener = object : AdUnitListener {
        override fun onAdClicked(adUnit: AdUnits?) {}
        override fun onAdLoaded(adUnit: AdUnits?, placement: String?) {}
        // The placement logged here is the entry's aPI value, so the filled ad shows up as "reward
        // full" and "closed full true".
        override fun onAdReward(adUnit: AdUnits?, placement: String?, rewardData: MutableMap<Any?, Any?>?) { log += "reward $placement" }
        override fun onAdClosed(adUnit: AdUnits?, placement: String?, completed: Boolean) { log += "closed $placement $completed" }
        override fun onAdError(adUnit: AdUnits?, errorCode: String?, errorMessage: String?) {}
        override fun onAdFailedToShow(adUnit: AdUnits?, errorMessage: String?) { log += "failed $errorMessage" }
    }

    /**
     * The main looper is drained after show so that callbacks posted there reach the log before
     * the next assertion.
     */
    private fun show(unit: AdUnitLoader) {
        unit.display.show(activity, listener)
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun loadsDownTheWaterfallThenShowsOnceWithReward() {
        val unit = unit()
        // A fill anywhere in the waterfall makes load return IapOfferLoadedState.
        assertEquals(IapOfferLoadedState, onBackground { runBlocking { unit.load(activity) } })
        // The unregistered network is skipped; the empty one is asked first.
        assertEquals(listOf("load false", "load true"), log)
        show(unit)
        // The shown ad is used up: a second show has nothing to show.
        show(unit)
        assertEquals(listOf("load false", "load true", "reward full", "closed full true", "failed No ad loaded"), log)
    }

    @Test
    fun noFillAnywhereLoadsNothing() {
        val unit = unit()
        // The overwrite comes after unit() has built its services, yet the single "load false"
        // below expects load to see only this one-entry config.
        File(context.filesDir, "jsonResponse.data").writeText(
            """{"nAC":{"aUs":[{"i":"default_interstitial","t":"interstitial","aSCs":[{"i":"waterfall","sTS":60,"aLTS":5,"mI":1,"mSS":1,"sCs":["storage_full","finite_iteration"],"aACs":[{"aPI":"empty","sI":"TestNet","fI":"DEFAULT","p":{"placement":"empty"}}]}]}]}}""",
        )
        // With no fill from any entry, load returns IapOfferFailedState.
        assertEquals(IapOfferFailedState, onBackground { runBlocking { unit.load(activity) } })
        assertEquals(listOf("load false"), log)
    }

    @Test
    fun aLoadThatAnswersAfterItsTimeoutIsNotReported() {
        // Captures the callback and never answers during load, so the load stays pending until the
        // test answers it late.
        var late: AdCallback? = null
        val ad = object : AdLoader {
            override fun initialize(activity: Activity, data: LegislationData, resultCallback: (Any?) -> Any?, deferredCallback: (Any?) -> Any?) {}
            override suspend fun loadAd(activity: Activity, callback: AdCallback, params: AdLoadParams) { late = callback }
            override fun destroy() {}
        }
        // The entry id is "slow" on TestNet with DEFAULT, and the lists and maps are empty.
        val config = NavidAdConfig.AdAdapterConfig("slow", "TestNet", "DEFAULT", null, false, 5, 5, 0, 0, emptyList(), emptyMap(), emptyMap())
        val adapter = AdAdapterRegistryImpl.NetworkAdAdapter(config, AdUnits.DEFAULT_INTERSTITIAL, ad, 5000)
        // Both callbacks write to the log, so an empty log at the end means neither was called.
        adapter.loadNewAd(object : AdAdapterLoadCallback<AdAdapter> {
            override fun adLoaded(adAdapter: AdAdapter) { log += "loaded" }
            override fun adLoadFailed(adAdapter: AdAdapter, errors: AdAdapterLoadErrors) { log += "failed" }
        }, activity, RequestContext.RequestContextBuilder(SelectionContext.WaterfallSelectionContextBuilder(null as AdStorageController<*>?).build(), 0, AdUnits.DEFAULT_INTERSTITIAL).build())
        // The selector has given up waiting (no late answer can come any more); the network answers afterwards.
        assertTrue(adapter.onAdTimeout())
        // The network reports success only after the timeout; the assertion below expects this to
        // leave the log empty.
        late!!.onLoaded()
        assertEquals(emptyList<String>(), log)
    }
}
