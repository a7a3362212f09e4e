/*
 * Drives the CyneTra real-time-bidding path end to end: adapterConfig builds a one-adapter ad
 * config whose ext points at a LocalRtbServer, and load turns that ext into a CyneTraPayload, runs
 * RtbProxy.preLoad against the server, checks the bid with isRtbBidValid and loads the creative
 * into an O7InventoryRendererAdapter. The tests then show the creative, full screen through
 * O7InventoryRendererActivity or inline as a banner view, and read the outcome from events, which
 * both callback objects append to. Wi-Fi is made the active network before each test, and the
 * current server is stopped after it.
 */
package com.ixtenix.inventory.navidad.adapters.rtb

import android.app.Activity
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ImageView
import com.ixtenix.inventory.api.core.AdAdapterLoadErrors
import com.ixtenix.inventory.api.core.AdAdapterShowErrors
import com.ixtenix.inventory.api.core.AdTypes
import com.ixtenix.inventory.api.o7.AppContextService
import com.ixtenix.inventory.bridge.services.LegislationServiceNativeImpl
import com.ixtenix.inventory.bridge.services.RemoteConfigServiceNativeImpl
import com.ixtenix.inventory.navidad.AppServices
import com.ixtenix.inventory.navidad.adapters.rtb.communication.RtbClientImpl
import com.ixtenix.inventory.navidad.adapters.rtb.communication.RtbFetcher
import com.ixtenix.inventory.navidad.adapters.rtb.creative.CreativeSizesUtils
import com.ixtenix.inventory.navidad.adapters.rtb.creative.ImpressionTracking
import com.ixtenix.inventory.navidad.adapters.rtb.creative.O7InventoryRendererAdapter
import com.ixtenix.inventory.navidad.adapters.rtb.creative.RtbCreativeLoadCallback
import com.ixtenix.inventory.navidad.adapters.rtb.creative.RtbCreativeRenderCallback
import com.ixtenix.inventory.navidad.adapters.rtb.payloads.CyneTraPayload
import com.ixtenix.inventory.navidad.core.common.GuavaTaskExecutor
import com.ixtenix.inventory.navidad.o7.be.AdAdapterFactoryImpls
import com.ixtenix.inventory.navidad.o7.be.CreativeContentTypes
import com.ixtenix.inventory.navidad.o7.config.NavidAdConfig
import com.ixtenix.inventory.renderer.inventory.fullscreen.O7InventoryRendererActivity
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.util.ReflectionHelpers
import rtbserver.LocalRtbServer
import java.time.Duration

/**
 * The in-house RTB (CyneTra) as its adapters drive it: the adapter config's ext read into the
 * payload, the bid request to the RTB server that "rSU" names (the local stand-in), the winning
 * bid checked against the adapter, and its creative loaded and shown by the in-house renderer.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class CyneTraRtbTest {
    private val context = RuntimeEnvironment.getApplication()
    /**
     * A var because bidsTheAdapterMayNotTakeAreRefused replaces it with a server answering as
     * another bidder; adapterConfig reads server.url() each time it is called, so configs built
     * after the swap point to the new server.
     */
    private var server = LocalRtbServer(0, "o7")
    /**
     * Lazy, so the host activity is built only when a test first loads a creative into it or reads
     * the intents it started.
     */
    private val host: Activity by lazy { Robolectric.buildActivity(Activity::class.java).setup().get() }
    private val remoteConfig = RemoteConfigServiceNativeImpl(context)
    /**
     * Fixed device values that interstitialBidIsWonLoadedShownAndClosed finds again in the bid
     * request: the user agent in device.ua and the UID in ext.o7hb.uid.
     */
    private val device = object : AppContextService {
        override fun getAdvertisingId() = "ifa-1"
        override fun getInstalledAppsArrayJSON() = JSONArray()
        override fun getUID() = "uid-1"
        override fun getUserAgent() = "test-agent"
        override fun getUserCountry() = "SI"
        override fun getOfflineBannerBitmapImage() = null
        override fun hasConnectivity() = true
        override fun isSmartBannerEnabled() = false
    }
    /**
     * Only the remote config, legislation and device services are given; the other two arguments
     * are null.
     */
    private val appServices = AppServices(remoteConfig, LegislationServiceNativeImpl(context), null, device, null)
    /**
     * Shared by both callbacks in the order they fire; load asserts that it holds exactly
     * "loaded", so it must be empty before the first load of a test.
     */
    private val events = ArrayList<String>()
    private val loadCallback = object : RtbCreativeLoadCallback {
        override fun onCreativeLoadSuccess() { events.add("loaded") }
        override fun onCreativeLoadFailure(error: AdAdapterLoadErrors, message: String?) { events.add("loadFailed:$message") }
    }
    private val renderCallback = object : RtbCreativeRenderCallback {
        override fun onCreativeRenderSuccess() { events.add("shown") }
        override fun onCreativeRenderFailure(error: AdAdapterShowErrors, message: String?) { events.add("showFailed:$message") }
        override fun onCreativeRenderClicked() { events.add("clicked") }
        override fun onCreativeRenderClosed() { events.add("closed") }
        override fun onCreativeRenderCompleted() { events.add("completed") }
    }

    @Before
    fun onWifi() {
        // A connected Wi-Fi NetworkInfo; its type name is set by reflection as well, so code that
        // asks for the type name sees WIFI.
        val wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI")
        shadowOf(context.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(wifi)
    }

    @After
    fun stop() = server.stop()

    /** The adapter config of an ad unit whose waterfall holds the in-house RTB adapter [providerId]. */
    private fun adapterConfig(unit: String, providerId: String, priceThreshold: Int = 0): NavidAdConfig.AdAdapterConfig {
        // providerId appears twice: as the adapter's own id and in the list held under the bidder
        // "o7", which ties that bidder to this adapter. The price threshold is written into ext,
        // which later becomes payload.priceThreshold.
        val json = """{"nAC":{"aUs":[{"i":"$unit","aSCs":[{"i":"waterfall","sCs":[],"aACs":[{"aPI":"$providerId","sI":"CyneTra",
            "fI":"HB","cCT":"HTML","ext":{"rSU":"${server.url()}","bR":{"at":1},"vPs":60,"kvtT":$priceThreshold,
            "bCs":{"o7":{"n":"CyneTra","rPAAIs":["$providerId"],"iRC":{"showCloseButtonAfter":"0"}}}}}]}]}]}}"""
        // The single() calls also assert that the document holds exactly one unit, one selector
        // and one adapter.
        return remoteConfig.deserializeJsonString(json, NavidAdConfig::class.java).adUnits.single()
            .adSelectorConfigs.values.single().adAdapterConfigs.single()
    }

    /** Runs the auction and loads the winning creative as the adapters' loadAd does; gives the renderer and the bid request. */
    private fun load(adType: AdTypes, adTypeId: String, providerId: String, unit: String): Pair<O7InventoryRendererAdapter, JSONObject> {
        val config = adapterConfig(unit, providerId)
        val payload = remoteConfig.parseMapToClass(config.ext, CyneTraPayload::class.java)
        val contentType = CreativeContentTypes.convertFromBeToType(config.creativeContentType)
        val executor = GuavaTaskExecutor("rtb")
        val fetcher = RtbFetcher()
        val renderer = O7InventoryRendererAdapter(adTypeId, fetcher, executor, contentType, ImpressionTracking(fetcher, executor))
        val proxy = RtbProxy(RtbClientImpl())
        val sizes = CreativeSizesUtils()
        // The ad size follows the type: the banner dip size for BANNER and the full-screen size
        // otherwise, which is why the banner request below carries 320 by 50.
        val won = proxy.preLoad(context, adType, config.sdkId, config.isIba, payload, appServices,
            if (adType == AdTypes.BANNER) sizes.getBannerDipSize(context) else sizes.getFullScreenDipSize(context),
            config.adProviderId, AdAdapterFactoryImpls.convertFromBeToType(config.factoryImplementation), contentType)
        // The error's message is the assertion message, so a failed auction reports why it failed.
        assertNull(won.error?.errorMessage, won.error)
        // isRtbBidValid gives null for a bid it refuses, so !! makes a refused bid fail the test
        // here instead of later.
        val valid = proxy.isRtbBidValid(config.adProviderId, payload.priceThreshold, won)!!
        proxy.loadCreative(renderer, valid, host, loadCallback)
        // Loading must have finished with the single success event by the time loadCreative
        // returns.
        assertEquals(listOf("loaded"), events)
        // single() asserts that exactly one bid request reached the server.
        return renderer to JSONObject(server.requests.single())
    }

    /** The auction as the interstitial adapter's internalPreload runs it. */
    private fun auction(config: NavidAdConfig.AdAdapterConfig, payload: CyneTraPayload) =
        RtbProxy(RtbClientImpl()).preLoad(context, AdTypes.INTERSTITIAL, config.sdkId, config.isIba, payload, appServices,
            CreativeSizesUtils().getFullScreenDipSize(context), config.adProviderId,
            AdAdapterFactoryImpls.convertFromBeToType(config.factoryImplementation), CreativeContentTypes.HTML)

    @Test
    fun bidsTheAdapterMayNotTakeAreRefused() {
        // A bid from a bidder the config doesn't name is no fill.
        server.stop()
        // The new server answers as "stranger", a bidder the config lists nothing for, so preLoad
        // itself reports NO_FILL.
        server = LocalRtbServer(0, "stranger")
        var config = adapterConfig("default_interstitial", "o7hb-interstitial")
        var payload = remoteConfig.parseMapToClass(config.ext, CyneTraPayload::class.java)
        assertEquals(AdAdapterLoadErrors.NO_FILL, auction(config, payload).error.adAdapterLoadError)
        // A bid under the adapter's price threshold, or for another adapter, is not taken.
        server.stop()
        server = LocalRtbServer(0, "o7")
        config = adapterConfig("default_interstitial", "o7hb-interstitial", priceThreshold = 5)
        payload = remoteConfig.parseMapToClass(config.ext, CyneTraPayload::class.java)
        // This auction succeeds; the refusal comes only from isRtbBidValid, first for the
        // threshold of 5, then for another provider id even with a threshold of 0.
        val won = auction(config, payload)
        assertNull(won.error)
        assertNull(RtbProxy(RtbClientImpl()).isRtbBidValid("o7hb-interstitial", payload.priceThreshold, won))
        assertNull(RtbProxy(RtbClientImpl()).isRtbBidValid("o7hb-banner", 0, won))
    }

    /**
     * Runs the main looper's queued tasks and advances its clock by 100 ms, for work that the
     * renderer posts after a click or a page load.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

    /**
     * Depth-first search over the view tree; returns the first view of the type in child order, or
     * null.
     */
    private fun <T> find(v: View, type: Class<T>): T? {
        if (type.isInstance(v)) return type.cast(v)
        if (v is ViewGroup) for (i in 0 until v.childCount) find(v.getChildAt(i), type)?.let { return it }
        return null
    }

    private fun pageLoaded(web: WebView) {
        // Robolectric's WebView renders nothing, so the page-finished callback is called directly;
        // the shown event is only asserted after this call.
        shadowOf(web).webViewClient.onPageFinished(web, "https://ads.example/")
        idle()
    }

    @Test
    fun interstitialBidIsWonLoadedShownAndClosed() {
        val (renderer, request) = load(AdTypes.INTERSTITIAL, "interstitial", "o7hb-interstitial", "default_interstitial")
        val imp = request.getJSONArray("imp").getJSONObject(0)
        assertEquals(1, imp.getInt("instl"))
        assertEquals(1, request.getInt("at"))
        val device = request.getJSONObject("device")
        assertEquals("test-agent" to "Android", device.getString("ua") to device.getString("os"))
        // Each of the app's values in the field of its own name.
        val app = request.getJSONObject("app")
        // The expected domain is the package name with its dot-separated parts reversed, so
        // "a.b.c" would give "c.b.a".
        assertEquals(listOf(context.packageName, context.packageName.split(".").reversed().joinToString("."), "ExamplePublisher"),
            listOf(app.getString("bundle"), app.getString("domain"), app.getJSONObject("publisher").getString("name")))
        val o7hb = request.getJSONObject("ext").getJSONObject("o7hb")
        assertEquals(listOf("uid-1", context.packageName, "1.9.0", "Android"), listOf("uid", "o7AppId", "lv", "platform").map { o7hb.getString(it) })
        RtbProxy(RtbClientImpl()).renderCreative(renderer, null, renderCallback)
        // Showing the interstitial starts an activity; the test builds it from the intent that
        // host recorded as started next, which fails if none was.
        val screen = Robolectric.buildActivity(O7InventoryRendererActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        val web = find(screen.window.decorView, WebView::class.java)!!
        // The creative HTML is handed to the WebView as data, and the text "RTB ad" in it is
        // checked.
        assertTrue(shadowOf(web).lastLoadDataWithBaseURL.data.contains("RTB ad"))
        pageLoaded(web)
        assertTrue(events.toString(), events.contains("shown"))
        // The first ImageView in the screen is clicked as the close control; the config sets
        // showCloseButtonAfter to "0".
        find(screen.window.decorView, ImageView::class.java)!!.performClick()
        idle()
        assertTrue(events.toString(), events.contains("closed"))
    }

    @Test
    fun bannerBidIsWonAndItsCreativeShowsInline() {
        val (renderer, request) = load(AdTypes.BANNER, "banner", "o7hb-banner", "default_banner")
        val banner = request.getJSONArray("imp").getJSONObject(0).getJSONObject("banner")
        // 320 by 50 comes from getBannerDipSize as computed under the test's screen.
        assertEquals(320, banner.getInt("w"))
        assertEquals(50, banner.getInt("h"))
        val view = renderer.getCreativeView(renderCallback)!!
        // The view is attached and the looper idled before the WebView is searched for and its
        // loaded data read.
        host.setContentView(view)
        idle()
        val web = find(view, WebView::class.java)!!
        assertTrue(shadowOf(web).lastLoadDataWithBaseURL.data.contains("width:320px;height:50px"))
        pageLoaded(web)
        assertTrue(events.toString(), events.contains("shown"))
    }
}
