/*
 * Tests the InMobi adapters of both the DEFAULT and HB_RENDERER implementations with a private
 * AdCallback recorder instead of the shared Mediation helper. loaded() takes a DEFAULT adapter
 * through create, initialize (expecting Initialized), a blocking loadAd with Default params and an
 * idle of the main looper; rendered() instead asks for a bidder token with prepare and loads a
 * Renderer. The registry is built with a consent manager that reports CCPA, and every factory here
 * is created with true as its third argument, unlike the other network tests. The cases assert the
 * callback order per ad type and the failure code for a missing creative and a bad placement.
 */
package ads.adapters

import ads.AdType
import ads.banner.LegislationData
import ads.bidding.AdCallback
import ads.bidding.AdLoader
import ads.bidding.AdShower
import ads.bidding.BannerAdapter
import ads.bidding.BidResult
import ads.bidding.BidderInfo
import ads.bidding.Default
import ads.bidding.Initialized
import ads.bidding.Renderer
import ads.errors.AdError2
import ads3.AppServices
import android.app.Activity
import android.os.Looper
import android.view.ViewGroup
import app.events.ConsentManager
import app.userdata.ConsentStatus
import app.userdata.Jurisdiction
import app.userdata.LegislationUserData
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
 * InMobi (DEFAULT implementation): the factories found in the adapter registry make the adapters
 * from a config entry's placements; they start the SDK with the account key, load with the user's
 * consent, show and report to the mediation's callback.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class InMobiAdapterTest {
    /**
     * Each callback appends a fixed label. Load failures and errors add the error code so
     * assertions can tell NO_FILL from SDK_INVALID_REQUEST; show failures record no code.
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
    /**
     * The content view is looked up once, and the tests find each shown fullscreen ad as its last
     * child.
     */
    private val content = activity.findViewById<ViewGroup>(android.R.id.content)
    private val legislation = LegislationData(true, ConsentStatus.PASSED, false, true, true, LegislationUserData(null, null))
    /**
     * Adapters from this registry see a CCPA user whose consent status is PASSED, unlike the
     * NoConsentLaw user in the other network tests.
     */
    private val consent = object : ConsentManager {
        override fun jurisdiction() = Jurisdiction.CCPA
        override fun consentStatus() = ConsentStatus.PASSED
    }
    private val registry = AppServices(consent).apply { loadAdProviders() }.adapterRegistry

    /**
     * placement defaults to "1234567"; aBadPlacementFailsToLoad passes "none" to reach the load
     * failure.
     */
    private fun loaded(adType: AdType, adapterType: String, mediation: Mediation, placement: String = "1234567"): AdLoader {
        val factory = registry.findProxy("InMobi", adType, "DEFAULT", adapterType) as BidderInfo
        val ad = factory.create(mapOf("placement" to placement, "key" to "account"), emptyMap(), true) as AdLoader
        var initResult: Any? = null
        ad.initialize(activity, legislation, { initResult = it }, {})
        // Initialized is compared by identity. The assertion comes right after initialize, so the
        // adapter must have called back before initialize returned.
        assertSame(Initialized, initResult)
        // runBlocking waits until loadAd returns, and the looper idle that follows delivers the
        // callbacks the adapter posted to the main thread.
        runBlocking { ad.loadAd(activity, mediation, Default()) }
        shadowOf(Looper.getMainLooper()).idle()
        return ad
    }

    @Test
    fun interstitialRewardedAndBannerLoadShowAndReport() {
        val interstitial = Mediation()
        (loaded(AdType.INTERSTITIAL, "interstitial", interstitial) as AdShower).show(activity)
        content.getChildAt(content.childCount - 1).performClick()
        // InMobi's DEFAULT interstitial reports the impression before "shown", then the tap gives
        // "clicked" and "closed".
        assertEquals(listOf("loaded", "impression", "shown", "clicked", "closed"), interstitial.events)

        val rewarded = Mediation()
        val video = loaded(AdType.REWARDED, "video", rewarded) as AdShower
        video.show(activity)
        // One second on the main looper lets the rewarded video finish, grant the reward and
        // close.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(listOf("loaded", "impression", "shown", "rewarded", "closed"), rewarded.events)
        // A shown ad is spent: showing it again fails.
        video.show(activity)
        assertEquals("show failed", rewarded.events.last())

        val rewardedInterstitial = Mediation()
        (loaded(AdType.REWARDED, "rewarded-interstitial", rewardedInterstitial) as AdShower).show(activity)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(listOf("loaded", "impression", "shown", "rewarded", "closed"), rewardedInterstitial.events)

        val banner = Mediation()
        // The banner's callbacks are recorded during loading and when its view is shown, before
        // any tap.
        content.addView((loaded(AdType.BANNER, "banner", banner) as BannerAdapter).show())
        assertEquals(listOf("loaded", "shown", "impression"), banner.events)
    }

    @Test
    fun headerBiddingRenderersLoadTheWonBid() {
        // This renderer path ignores the init result and checks prepare instead, so a token must
        // come back before the won bid is loaded.
        fun rendered(adType: AdType, adapterType: String, mediation: Mediation, creative: String?): AdLoader {
            val factory = registry.findProxy("InMobi", adType, "HB_RENDERER", adapterType) as BidderInfo
            val ad = factory.create(mapOf("placement" to "1234567", "key" to "account"), emptyMap(), true) as AdLoader
            ad.initialize(activity, legislation, {}, {})
            // The bidder token goes into the auction; the won bid's markup comes back to render.
            assertTrue(runBlocking { ad.prepare(activity) } is BidResult.Success)
            runBlocking { ad.loadAd(activity, mediation, Renderer(creative)) }
            shadowOf(Looper.getMainLooper()).idle()
            return ad
        }
        val rewardedInterstitial = Mediation()
        (rendered(AdType.REWARDED, "rewarded-interstitial", rewardedInterstitial, "<bid markup>") as AdShower).show(activity)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // The HB_RENDERER adapters report "show started" first and the impression after "shown",
        // unlike the DEFAULT ones above.
        assertEquals(listOf("loaded", "show started", "shown", "impression", "rewarded", "closed"), rewardedInterstitial.events)

        val banner = Mediation()
        content.addView((rendered(AdType.BANNER, "banner", banner, "<bid markup>") as BannerAdapter).show())
        assertEquals(listOf("loaded", "show started", "shown", "impression"), banner.events)

        // Without the won bid's markup there is nothing to render.
        val unbid = Mediation()
        rendered(AdType.INTERSTITIAL, "interstitial", unbid, null)
        // With no creative the InMobi renderer reports SDK_INVALID_REQUEST, whereas the Verve,
        // Bigo and Mintegral renderers report NO_FILL.
        assertEquals(listOf("load failed SDK_INVALID_REQUEST"), unbid.events)
    }

    @Test
    fun aBadPlacementFailsToLoad() {
        val mediation = Mediation()
        // The placement "none" passes initialize, since loaded() asserts Initialized, and fails
        // only at load.
        loaded(AdType.INTERSTITIAL, "interstitial", mediation, placement = "none")
        assertEquals(listOf("load failed SDK_INVALID_REQUEST"), mediation.events)
    }
}
