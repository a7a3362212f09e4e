/*
 * Exercises the Amazon header-bidding adapters taken from the registry: the HB_RENDERER factory
 * for interstitial, rewarded video and banner, and the HB_PRE_LOADER factory, whose kept bid the
 * renderer then serves. Each ad goes through create, initialize, prepare and loadAd on a bare
 * Robolectric activity. A local AdCallback records each callback as a string, so every test
 * compares the whole ordered sequence. The rendered helper runs that order for a given bid; a null
 * bid must end in a single NO_FILL load failure.
 */
package header.bidding.amazon

import ads.AdType
import ads.adapters.NoConsentLaw
import ads.banner.LegislationData
import ads.bidding.AdCallback
import ads.bidding.AdLoader
import ads.bidding.AdShower
import ads.bidding.BannerAdapter
import ads.bidding.BidResult
import ads.bidding.BidderInfo
import ads.bidding.Default
import ads.bidding.Renderer
import ads.errors.AdError2
import ads3.AppServices
import android.app.Activity
import android.os.Looper
import android.view.ViewGroup
import app.userdata.ConsentStatus
import app.userdata.LegislationUserData
import app.userdata.PrivacyListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/**
 * Amazon Publisher Services (header-bidding renderer): the factories found in the adapter registry
 * make the adapters from a config entry's placements; they register the app key, render the won
 * bid, show it and report to the mediation's callback.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class AmazonRendererTest {
    /**
     * Appends one string per callback in call order. Load failures and errors keep the error code,
     * as in "load failed NO_FILL", but a show failure drops it.
     */
    private class Mediation : AdCallback {
        val events = mutableListOf<String>()
        override fun onLoaded() { events += "loaded" }
        override fun onLoadFailed(error: AdError2) { events += "load failed ${error.code}" }
        override fun onError(error: AdError2) { events += "error ${error.code}" }
        override fun onShowStarted() { events += "show started" }
        override fun onShown() { events += "shown" }
        override fun onShowFailed(error: AdError2) { events += "show failed" }
        override fun onImpression() { events += "impression" }
        override fun onClicked() { events += "clicked" }
        override fun onRewarded() { events += "rewarded" }
        override fun onClosed() { events += "closed" }
    }

    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val content = activity.findViewById<ViewGroup>(android.R.id.content)
    private val legislation = LegislationData(true, ConsentStatus.PASSED, false, true, true, LegislationUserData(null, null))
    private val registry = AppServices(NoConsentLaw).apply { loadAdProviders() }.adapterRegistry

    /**
     * Builds a renderer ad and runs it up to loaded. It creates the ad from the appKey and
     * apsSlotUuid placements, and initialize must hand its last callback a PrivacyListener. Then
     * prepare must return a Success, and loadAd gets the bid wrapped in a Renderer. The main
     * looper is idled so that posted work finishes before the ad is returned.
     */
    private fun rendered(adType: AdType, adapterType: String, mediation: Mediation, bid: String?): AdLoader {
        val factory = registry.findProxy("Amazon", adType, "HB_RENDERER", adapterType) as BidderInfo
        val ad = factory.create(mapOf("appKey" to "app-key", "apsSlotUuid" to "slot"), emptyMap(), false) as AdLoader
        var consent: Any? = null
        ad.initialize(activity, legislation, {}, { consent = it })
        assertTrue(consent is PrivacyListener)
        assertTrue(runBlocking { ad.prepare(activity) } is BidResult.Success)
        // The adapter loads on the main thread, as the mediation's coroutine resumes it there.
        CoroutineScope(Dispatchers.Unconfined).launch { ad.loadAd(activity, mediation, Renderer(bid)) }
        shadowOf(Looper.getMainLooper()).idle()
        return ad
    }

    @Test
    fun interstitialAndRewardedRenderTheWonBid() {
        val interstitial = Mediation()
        (rendered(AdType.INTERSTITIAL, "interstitial", interstitial, "<bid>") as AdShower).show(activity)
        // Clicking the last child of the content view, taken as the shown interstitial, yields
        // clicked and then closed.
        content.getChildAt(content.childCount - 1).performClick()
        assertEquals(listOf("loaded", "shown", "impression", "clicked", "closed"), interstitial.events)

        val rewarded = Mediation()
        (rendered(AdType.REWARDED, "video", rewarded, "<bid>") as AdShower).show(activity)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(listOf("loaded", "shown", "impression", "rewarded", "closed"), rewarded.events)

        // Without a won bid there is nothing to render.
        val unbid = Mediation()
        rendered(AdType.INTERSTITIAL, "interstitial", unbid, null)
        // With a null bid, loadAd reports only the NO_FILL failure, with no loaded event before
        // it.
        assertEquals(listOf("load failed NO_FILL"), unbid.events)
    }

    @Test
    fun bannerRendersTheWonBid() {
        val banner = Mediation()
        // A banner's show returns its view rather than adding it anywhere, so the test attaches it
        // to the content view itself before clicking. The expected list has shown twice and ends
        // with clicked, not closed.
        val view = (rendered(AdType.BANNER, "banner", banner, "<bid>") as BannerAdapter).show()!!
        content.addView(view)
        view.performClick()
        assertEquals(listOf("loaded", "shown", "impression", "shown", "clicked"), banner.events)
    }

    /** The pre-loader (HB_PRE_LOADER) asks Amazon for a bid and keeps it for the renderer's auction. */
    @Test
    fun preloadedBidIsRenderedAndSpent() {
        val preloaded = Mediation()
        val factory = registry.findProxy("Amazon", AdType.INTERSTITIAL, "HB_PRE_LOADER", "interstitial") as BidderInfo
        val preloader = factory.create(mapOf("appKey" to "app-key", "apsSlotUuid" to "slot"), emptyMap(), false) as AdLoader
        preloader.initialize(activity, legislation, {}, {})
        // The pre-loader loads with a Default bid and reports only loaded; it holds the bid
        // instead of showing anything.
        CoroutineScope(Dispatchers.Unconfined).launch { preloader.loadAd(activity, preloaded, Default()) }
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("loaded"), preloaded.events)

        val renderer = registry.findProxy("Amazon", AdType.INTERSTITIAL, "HB_RENDERER", "interstitial") as BidderInfo
        val ad = renderer.create(mapOf("appKey" to "app-key", "apsSlotUuid" to "slot"), emptyMap(), false) as AdLoader
        // The renderer's prepare returns a map, and its payload string is what loadAd later gets
        // as the won bid.
        val bid = (runBlocking { ad.prepare(activity) } as BidResult.Success).data as Map<*, *>
        val interstitial = Mediation()
        CoroutineScope(Dispatchers.Unconfined).launch { ad.loadAd(activity, interstitial, Renderer(bid["payload"] as String)) }
        shadowOf(Looper.getMainLooper()).idle()
        (ad as AdShower).show(activity)
        // Unlike the interstitial above, nothing is clicked here, so the events stop at
        // impression.
        assertEquals(listOf("loaded", "shown", "impression"), interstitial.events)
        // Shown, the bid is spent.
        assertEquals(emptyMap<String, Any?>(), (runBlocking { ad.prepare(activity) } as BidResult.Success).data)
    }
}
