/*
 * Tests the TaurusX adapters through Mediation.load and the registry from loadAdProviders. It
 * covers them first as header-bidding renderers that take the won bid from Renderer, then as
 * DEFAULT adapters that load the ad unit's own ad. Each case shows the ad, lets it close by a
 * click or by idling the main looper, and compares the callback events in order. The renderer case
 * also checks the bid token from prepare and that empty markup ends the load with NO_FILL.
 */
package adapters.taurusx

import adnetwork.Mediation
import ads.AdType
import ads.bidding.AdLoader
import ads.bidding.AdShower
import ads.bidding.BannerAdapter
import ads.bidding.BidResult
import ads.bidding.Default
import ads.bidding.LoadState
import ads.bidding.Renderer
import android.app.Activity
import android.os.Looper
import android.view.ViewGroup
import ads.adapters.NoConsentLaw
import ads3.AppServices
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
 * TaurusX (header-bidding renderer): the factories in the adapter registry make the adapters from a
 * config entry's placements; they start the SDK, hand the auction the placement's bid token, render
 * the won bid, show and report to the mediation's callback. The DEFAULT adapters load their ad
 * unit's own ad.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class TaurusXAdapterTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val registry = AppServices(NoConsentLaw).apply { loadAdProviders() }.adapterRegistry
    /**
     * TaurusX entries carry appId and placementId instead of a single placement; the bid token
     * checked below begins with the placementId value.
     */
    private val placements = mapOf("appId" to "app-1", "placementId" to "placement-1")
    /**
     * One shared Renderer with non-empty markup serves every renderer load unless a case passes
     * its own.
     */
    private val bid = Renderer(creative = "<bid markup>")

    private fun load(adType: AdType, adapterType: String, mediation: Mediation, params: Renderer = bid) =
        Mediation.load(registry, activity, "TaurusX", "HB_RENDERER", adType, adapterType, placements, params, mediation)

    @Test
    fun wonBidsRenderShowAndReport() {
        val interstitial = Mediation()
        // The pair's second value is the initialize result, which here need only be some
        // LoadState.
        val (ad, initResult) = load(AdType.INTERSTITIAL, "interstitial", interstitial)
        assertTrue(initResult is LoadState)
        // prepare must give BidResult.Success with a map as data, whose bid_token is
        // "placement-1:" followed by the rest of the token.
        val token = runBlocking { (ad as AdLoader).prepare(activity) } as BidResult.Success
        assertTrue((token.data as Map<*, *>)["bid_token"].toString().startsWith("placement-1:"))
        (ad as AdShower).show(activity)
        val content = activity.findViewById<ViewGroup>(android.R.id.content)
        // Clicking the top child of the content closes the interstitial; its events hold no
        // impression and no clicked.
        content.getChildAt(content.childCount - 1).performClick()
        assertEquals(listOf("loaded", "show started", "shown", "closed"), interstitial.events)

        val rewarded = Mediation()
        val video = load(AdType.REWARDED, "video", rewarded).first as AdShower
        video.show(activity)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(listOf("loaded", "show started", "shown", "impression", "rewarded", "closed"), rewarded.events)

        val banner = Mediation()
        activity.setContentView((load(AdType.BANNER, "banner", banner).first as BannerAdapter).show())
        // The banner's events are read straight after setContentView, with no idle. This renderer
        // banner ends at impression, while the DEFAULT banner below stops at shown.
        assertEquals(listOf("loaded", "show started", "shown", "impression"), banner.events)

        // A won bid without markup has nothing to render.
        val unsold = Mediation()
        // An empty creative is enough to fail the load: the only event is load failed NO_FILL.
        load(AdType.REWARDED, "video", unsold, Renderer(creative = ""))
        assertEquals(listOf("load failed NO_FILL"), unsold.events)
    }

    @Test
    fun adUnitAdsLoadShowAndReport() {
        // Shadows the outer load with implementation DEFAULT and Default params, so these adapters
        // load by placement rather than from a bid.
        fun load(adType: AdType, adapterType: String, mediation: Mediation) =
            Mediation.load(registry, activity, "TaurusX", "DEFAULT", adType, adapterType, placements, Default(), mediation).first

        val interstitial = Mediation()
        (load(AdType.INTERSTITIAL, "interstitial", interstitial) as AdShower).show(activity)
        val content = activity.findViewById<ViewGroup>(android.R.id.content)
        content.getChildAt(content.childCount - 1).performClick()
        assertEquals(listOf("loaded", "show started", "shown", "closed"), interstitial.events)

        val rewarded = Mediation()
        (load(AdType.REWARDED, "video", rewarded) as AdShower).show(activity)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(listOf("loaded", "show started", "shown", "impression", "rewarded", "closed"), rewarded.events)

        val banner = Mediation()
        activity.setContentView((load(AdType.BANNER, "banner", banner) as BannerAdapter).show())
        assertEquals(listOf("loaded", "show started", "shown"), banner.events)
    }
}
