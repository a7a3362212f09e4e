/*
 * Loads the BidMachine header-bidding renderer adapters through Mediation.load, using a seller id
 * and a Renderer holding the bid markup. Callback events are recorded in a Mediation. For the
 * rewarded adapter, the test checks the init result, the consent setter and the bid token before
 * showing it. Interstitial and rewarded interstitial ads are closed early by a tap, the banner is
 * set as content and its size checked, and two failing loads cover a missing bid and a missing
 * seller id.
 */
package app.bidmachine

import adnetwork.Mediation
import ads.AdType
import ads.adapters.NoConsentLaw
import ads.bidding.AdLoader
import ads.bidding.AdShower
import ads.bidding.BannerAdapter
import ads.bidding.BidResult
import ads.bidding.LoadState
import ads.bidding.Renderer
import ads3.AppServices
import android.app.Activity
import android.os.Looper
import android.view.ViewGroup
import app.userdata.PrivacyListener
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
 * BidMachine (header-bidding renderer): the factories in the adapter registry make the adapters
 * from a config entry's seller id; they start the SDK (handing over its consent setter), give the
 * auction the bid token, render the won bid, show and report to the mediation's callback.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class BidMachineAdapterTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val registry = AppServices(NoConsentLaw).apply { loadAdProviders() }.adapterRegistry
    private val placements = mapOf("sellerId" to "seller-1")

    /**
     * By default a bid and the seller id are given; deferred receives the consent setter and
     * ignores it unless a test passes its own lambda.
     */
    private fun load(adType: AdType, adapterType: String, mediation: Mediation, creative: String? = "<bid markup>", seller: Map<String, String> = placements, deferred: (Any?) -> Any? = {}) =
        Mediation.load(registry, activity, "BidMachine", "HB_RENDERER", adType, adapterType, seller, Renderer(creative), mediation, deferred)

    private fun tapFullscreen() {
        val content = activity.findViewById<ViewGroup>(android.R.id.content)
        // The full-screen ad is taken to be the content's last child; tapping it closes the ad
        // early.
        content.getChildAt(content.childCount - 1).performClick()
    }

    @Test
    fun wonBidsRenderShowAndReport() {
        val rewarded = Mediation()
        var consent: Any? = null
        val (video, initResult) = load(AdType.REWARDED, "video", rewarded) { consent = it }
        assertTrue(initResult is LoadState.Loaded)
        assertTrue(consent is PrivacyListener)
        val token = runBlocking { video.prepare(activity) } as BidResult.Success
        // The token joins the seller id and the ad format with a colon, so "seller-1" and Rewarded
        // give "seller-1:Rewarded".
        assertEquals(mapOf("bid_token" to "seller-1:Rewarded"), token.data)
        (video as AdShower).show(activity)
        // One second of main-looper time lets the video finish, so "rewarded" comes before
        // "closed".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(listOf("loaded", "shown", "impression", "shown", "rewarded", "closed"), rewarded.events)

        // An interstitial or a rewarded interstitial closed early gives no reward.
        val interstitial = Mediation()
        (load(AdType.INTERSTITIAL, "interstitial", interstitial).first as AdShower).show(activity)
        tapFullscreen()
        assertEquals(listOf("loaded", "shown", "impression", "shown", "closed"), interstitial.events)
        val rewardedInterstitial = Mediation()
        (load(AdType.REWARDED, "rewarded-interstitial", rewardedInterstitial).first as AdShower).show(activity)
        tapFullscreen()
        assertEquals(listOf("loaded", "shown", "impression", "shown", "closed"), rewardedInterstitial.events)

        val banner = Mediation()
        val bannerAd = load(AdType.BANNER, "banner", banner).first as BannerAdapter
        activity.setContentView(bannerAd.show())
        assertEquals(listOf("loaded", "shown", "impression", "shown"), banner.events)
        // The banner reports an exact size of 320 by 50.
        assertEquals(ads.banner.ExactSize(320, 50), bannerAd.getBannerSize(activity))

        // With no won bid there is nothing to render; with no seller id the request is refused.
        val unsold = Mediation()
        load(AdType.INTERSTITIAL, "interstitial", unsold, creative = null)
        assertEquals(listOf("load failed NO_FILL"), unsold.events)
        val noSeller = Mediation()
        load(AdType.BANNER, "banner", noSeller, seller = emptyMap())
        // A missing seller id shows up as an error entry, not as a load failure.
        assertEquals(listOf("error SDK_INVALID_REQUEST"), noSeller.events)
    }
}
