/*
 * Loads the Fyber header-bidding renderer adapters through Mediation.load, using an app id and
 * slot id, a Renderer wrapping the won bid markup, and a Mediation that records event names.
 * rendered asserts that the init result is Initialized and that prepare succeeds, then returns the
 * adapter. The test shows an interstitial, a rewarded ad and a banner and compares each recorded
 * event list. It ends by checking that an empty bid yields only a NO_FILL load failure.
 */
package app.ads.adapter

import adnetwork.Mediation
import ads.AdType
import ads.adapters.NoConsentLaw
import ads.bidding.AdShower
import ads.bidding.BannerAdapter
import ads.bidding.BidResult
import ads.bidding.Initialized
import ads.bidding.Renderer
import ads3.AppServices
import android.app.Activity
import android.os.Looper
import android.view.ViewGroup
import app.userdata.PrivacyListener
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/**
 * Fyber Marketplace (header-bidding renderer): the factories found in the adapter registry make
 * the adapters from a config entry's placements; they start the SDK, give the auction Fyber's
 * bidder token, render the won bid, show it and report to the mediation's callback.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class FyberRendererTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val content = activity.findViewById<ViewGroup>(android.R.id.content)
    /**
     * loadAdProviders fills the registry that every load in this class searches, with NoConsentLaw
     * as the consent rule.
     */
    private val registry = AppServices(NoConsentLaw).apply { loadAdProviders() }.adapterRegistry

    private fun rendered(adType: AdType, adapterType: String, mediation: Mediation, bid: String? = "<bid>") =
        Mediation.load(
            registry, activity, "Fyber", "HB_RENDERER", adType, adapterType,
            mapOf("appId" to "100", "slotId" to "1234"), Renderer(bid), mediation,
            deferred = { assertTrue(it is PrivacyListener) },
        ).also { (ad, initResult) ->
            assertSame(Initialized, initResult)
            assertTrue(runBlocking { ad.prepare(activity) } is BidResult.Success)
        }.first

    /**
     * The ad shown last is taken to be the content view's last child; clicking it yields "clicked"
     * and then "closed" in the interstitial's events.
     */
    private fun tapAd() = content.getChildAt(content.childCount - 1).performClick()

    @Test
    fun interstitialRewardedAndBannerRenderTheWonBid() {
        val interstitial = Mediation()
        (rendered(AdType.INTERSTITIAL, "interstitial", interstitial) as AdShower).show(activity)
        tapAd()
        assertEquals(listOf("loaded", "show started", "shown", "impression", "clicked", "closed"), interstitial.events)

        val rewarded = Mediation()
        val video = rendered(AdType.REWARDED, "video", rewarded) as AdShower
        video.show(activity)
        // Advancing the main looper by one second lets the rewarded playback finish, so "rewarded"
        // and "closed" are recorded.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(listOf("loaded", "show started", "shown", "impression", "rewarded", "closed"), rewarded.events)
        // A shown spot is spent: showing it again fails.
        video.show(activity)
        assertEquals("show failed", rewarded.events.last())

        val banner = Mediation()
        content.addView((rendered(AdType.BANNER, "banner", banner) as BannerAdapter).show())
        assertEquals(listOf("loaded", "shown", "impression", "shown"), banner.events)

        // Without a won bid's markup there is nothing to render.
        val unbid = Mediation()
        // The empty bid string stands for a missing won bid's markup.
        rendered(AdType.INTERSTITIAL, "interstitial", unbid, bid = "")
        assertEquals(listOf("load failed NO_FILL"), unbid.events)
    }
}
