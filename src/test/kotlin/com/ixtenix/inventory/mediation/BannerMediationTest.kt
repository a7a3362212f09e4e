/*
 * Drives one banner load end to end under Robolectric. A config file in the app's files directory
 * describes one waterfall with one adapter entry, and a registered bidder factory builds a fake
 * network banner for it. An AdSelectionController feeds a BannerAdController, which places the
 * loaded banner's view in a FrameLayout. The show runs on a background thread while the test
 * thread idles the main looper until a load is reported. The test then checks the reported
 * placement, the view in the container, its gravity for both arrow positions and the intervals
 * stored with the result.
 */
package com.ixtenix.inventory.mediation

import ad.selection.AdSelectionController
import ads.AdType
import ads.banner.BannerSize2
import ads.banner.ExactSize
import ads.banner.LegislationData
import ads.banner.controller.BannerArrowPosition
import ads.bidding.Ad
import ads.bidding.AdCallback
import ads.bidding.AdLoadParams
import ads.bidding.BannerAdapter
import ads.bidding.BidderInfo
import ads2.AdUnitListener
import android.app.Activity
import android.graphics.Color
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import app.events.AdapterProxyRegistry
import banner.BannerAdController
import banner.BannerContainerDecorator
import com.ixtenix.inventory.api.core.AdUnits
import com.ixtenix.inventory.api.o7.AnalyticsService
import com.ixtenix.inventory.bridge.services.RemoteConfigServiceNativeImpl
import com.ixtenix.inventory.navidad.AppServices
import com.ixtenix.inventory.navidad.ads.banners.defaultad.DefaultBannerAdUnitResult
import com.ixtenix.inventory.navidad.ads.banners.defaultad.DefaultBannerWaterfallAdSelector
import com.ixtenix.inventory.navidad.core.AdSelectors
import com.ixtenix.inventory.navidad.core.adapters.AdAdapter
import com.ixtenix.inventory.navidad.core.adapters.AdAdapterRegistryImpl
import com.ixtenix.inventory.navidad.core.common.GuavaTaskExecutor
import com.ixtenix.inventory.navidad.core.storage.BaseAdStorageController
import java.io.File
import java.util.concurrent.Executors
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The banner unit: the config's banner waterfall, then the loaded banner's view in the container. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class BannerMediationTest {

    /** A network banner: a coloured view once loaded. */
    private class NetworkBanner(private val activity: Activity) : BannerAdapter {
        /**
         * The same instance is returned by every show call, so assertSame below can prove that the
         * container holds exactly this view.
         */
        val view = View(activity).apply { setBackgroundColor(Color.BLUE) }
        override fun initialize(activity: Activity, data: LegislationData, resultCallback: (Any?) -> Any?, deferredCallback: (Any?) -> Any?) {}
        /**
         * Success is reported at once, so the single-entry waterfall fills on its first try.
         */
        override suspend fun loadAd(activity: Activity, callback: AdCallback, params: AdLoadParams) = callback.onLoaded()
        override fun getBannerSize(activity: Activity): BannerSize2 = ExactSize(320, 50)
        override fun show(): View = view
        override fun destroy() {}
    }

    @Test
    fun loadedBannerShowsInTheContainerAgainstItsEdge() {
        val context = RuntimeEnvironment.getApplication()
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The config is written before any service is built. Its sI and fI match the bidder's
        // sdkId and implementationId below, and its aPI value, bn, is the placement the listener
        // is expected to receive, not the "b" in p.
        File(context.filesDir, "jsonResponse.data").writeText(
            """{"nAC":{"aUs":[{"i":"default_banner","t":"banner","aSCs":[{"i":"waterfall","sTS":60,"aLTS":5,"bRIS":15,"bRFIS":30,"mI":1,"mSS":1,"sCs":["storage_full","finite_iteration"],"aACs":[{"aPI":"bn","sI":"TestNet","fI":"DEFAULT","p":{"placement":"b"}}]}]}]}}""",
        )
        // The factory stores the banner it builds here so the test can reach the instance that
        // mediation created; if create is never called this stays null and the !! below throws.
        var banner: NetworkBanner? = null
        val registry = AdapterProxyRegistry()
        registry.register(object : BidderInfo {
            override val sdkId = "TestNet"
            override val implementationId = "DEFAULT"
            override val adapterType = "banner"
            override val adType: AdType = AdType.BANNER
            override fun isStaticIntegration() = false
            // The placements and payload are ignored, so every entry for this network gets the
            // same kind of blue banner.
            override fun create(placements: Map<String, String>, payload: Map<String, String>, autoRefresh: Boolean): Ad =
                NetworkBanner(activity).also { banner = it }
        })
        val executor = GuavaTaskExecutor("test")
        // Only fireDismissedEvent needs a body; its inherited storage list is read at the end to
        // inspect the selection result.
        val storage = object : BaseAdStorageController<DefaultBannerAdUnitResult>() {
            override fun fireDismissedEvent(adapter: AdAdapter?) {}
        }
        val selection = AdSelectionController(
            AdSelectors.BANNER_WATERFALL, DefaultBannerWaterfallAdSelector(executor, 60), storage,
            AdAdapterRegistryImpl(registry), AppServices(RemoteConfigServiceNativeImpl(context), null, AnalyticsService { }, null, null), executor,
        )
        val decorator = BannerContainerDecorator()
        // Set before show so the first layout already uses the bottom arrow.
        decorator.arrowPosition = BannerArrowPosition.BOTTOM
        val controller = BannerAdController(selection, decorator, executor)
        val container = FrameLayout(activity)
        val loaded = mutableListOf<String?>()
        val listener = object : AdUnitListener {
            override fun onAdClicked(adUnit: AdUnits?) {}
            override fun onAdLoaded(adUnit: AdUnits?, placement: String?) { loaded += placement }
            override fun onAdReward(adUnit: AdUnits?, placement: String?, rewardData: MutableMap<Any?, Any?>?) {}
            override fun onAdClosed(adUnit: AdUnits?, placement: String?, completed: Boolean) {}
            override fun onAdError(adUnit: AdUnits?, errorCode: String?, errorMessage: String?) {}
            override fun onAdFailedToShow(adUnit: AdUnits?, errorMessage: String?) {}
        }
        // show is a suspend call, so runBlocking runs it on its own thread; the test thread stays
        // free to idle the main looper while show waits.
        val run = Executors.newSingleThreadExecutor().submit { runBlocking { controller.show(ads.banner.adapter.BannerAdapter(controller), activity, container, listener) } }
        // Looping stops only once show has returned and at least one load has been reported. Each
        // round drains the main looper's queue, then sleeps 10 ms.
        while (!run.isDone || loaded.isEmpty()) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        // get rethrows any exception raised inside show, so a failed show fails the test here.
        run.get()
        assertEquals(listOf<String?>("bn"), loaded)
        assertSame(banner!!.view, container.getChildAt(0))
        // A banner at the screen's top (arrow at the bottom) hugs the top edge.
        assertEquals(Gravity.CENTER_HORIZONTAL or Gravity.TOP, (banner!!.view.layoutParams as FrameLayout.LayoutParams).gravity)
        // Flipping the arrow and calling updateLayout re-lays out the banner already shown without
        // loading again. The gravity moves from TOP to BOTTOM.
        decorator.arrowPosition = BannerArrowPosition.TOP
        decorator.updateLayout()
        assertEquals(Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM, (banner!!.view.layoutParams as FrameLayout.LayoutParams).gravity)
        // The selection used the banner's reload and refresh intervals from the config.
        val result = storage.storage.single()
        assertEquals(15_000L, result.endingTimeIntervalMillis)
        assertEquals(30_000L, result.completedTimeIntervalMillis)
    }
}
