/*
 * Tests the Unity Ads adapters, registered under "Applifier", in the HB_RENDERER and DEFAULT
 * implementations with a private AdCallback recorder. loaded() creates a renderer adapter, asserts
 * Initialized, asks prepare for a bidder token and then loads a Renderer carrying the markup and a
 * bid id; the DEFAULT case uses its own local load with Default params and no token. Each step
 * idles the main looper so posted callbacks land before the assertions. A null bid id covers the
 * NO_FILL path, even with markup present.
 */
package ads.unity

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
import android.app.Activity
import android.os.Looper
import android.view.ViewGroup
import ads3.AppServices
import ads.adapters.NoConsentLaw
import app.userdata.ConsentStatus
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
 * Unity Ads (header-bidding renderer): the factories found in the adapter registry make the
 * adapters from a config entry's placements; they start the SDK, hand a bidder token to the
 * auction, render the won bid, show it and report to the mediation's callback.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class UnityAdapterTest {
    /**
     * Each callback appends a fixed label. Load failures and errors include the error code, which
     * aBidWithoutIdIsNoFill checks as NO_FILL.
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
    private val legislation = LegislationData(true, ConsentStatus.PASSED, false, true, true, LegislationUserData(null, null))
    private val registry = AppServices(NoConsentLaw).apply { loadAdProviders() }.adapterRegistry

    /**
     * bidId defaults to "bid-" plus the adapter type, for example "bid-video"; a null bid id leads
     * to NO_FILL.
     */
    private fun loaded(adType: AdType, adapterType: String, mediation: Mediation, bidId: String? = "bid-$adapterType"): AdLoader {
        val factory = registry.findProxy("Applifier", adType, "HB_RENDERER", adapterType) as BidderInfo
        // The renderer placement is the adapter type with "_Android" appended, for example
        // "interstitial_Android", while the DEFAULT adapters use the bare adapter type.
        val ad = factory.create(mapOf("appId" to "1234567", "placement" to "${adapterType}_Android"), emptyMap(), false) as AdLoader
        var initResult: Any? = null
        ad.initialize(activity, legislation, { initResult = it }, {})
        // Initialized is compared by identity, and initialize must have called back before it
        // returned.
        assertSame(Initialized, initResult)
        // The bidder token goes into the auction; the won bid's markup and id come back to render.
        assertTrue(runBlocking { ad.prepare(activity) } is BidResult.Success)
        // The Renderer carries both the creative and the bid id; the Unity renderer needs both to
        // load.
        runBlocking { ad.loadAd(activity, mediation, Renderer(creative = "<bid markup>", bidId = bidId)) }
        shadowOf(Looper.getMainLooper()).idle()
        return ad
    }

    @Test
    fun interstitialRewardedAndBannerRenderTheWonBid() {
        val interstitial = Mediation()
        val ad = loaded(AdType.INTERSTITIAL, "interstitial", interstitial) as AdShower
        ad.show(activity)
        // The ad covers the activity until it is tapped away: a click, and no reward.
        val content = activity.findViewById<ViewGroup>(android.R.id.content)
        content.getChildAt(content.childCount - 1).performClick()
        assertEquals(listOf("loaded", "show started", "shown", "impression", "clicked", "closed"), interstitial.events)

        val rewarded = Mediation()
        val video = loaded(AdType.REWARDED, "video", rewarded) as AdShower
        video.show(activity)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // The video records the impression after "shown" and the reward before "closed" once the
        // looper has advanced one second.
        assertEquals(listOf("loaded", "show started", "shown", "impression", "rewarded", "closed"), rewarded.events)
        // A shown ad is spent: showing it again fails.
        video.show(activity)
        assertEquals("show failed", rewarded.events.last())

        val banner = Mediation()
        val bannerAd = loaded(AdType.BANNER, "banner", banner) as BannerAdapter
        content.addView(bannerAd.show())
        // The rendered banner reports no "show started", unlike the interstitial and the video.
        assertEquals(listOf("loaded", "shown", "impression"), banner.events)
    }

    @Test
    fun defaultAdaptersLoadShowAndReport() {
        // The DEFAULT adapters skip prepare and ignore the init result, loading straight from the
        // placement with Default params.
        fun load(adType: AdType, adapterType: String, mediation: Mediation): AdLoader {
            val factory = registry.findProxy("Applifier", adType, "DEFAULT", adapterType) as BidderInfo
            val ad = factory.create(mapOf("appId" to "1234567", "placement" to adapterType), emptyMap(), false) as AdLoader
            ad.initialize(activity, legislation, {}, {})
            runBlocking { ad.loadAd(activity, mediation, Default()) }
            shadowOf(Looper.getMainLooper()).idle()
            return ad
        }
        val rewarded = Mediation()
        (load(AdType.REWARDED, "video", rewarded) as AdShower).show(activity)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // The DEFAULT rewarded video records no impression in this list.
        assertEquals(listOf("loaded", "show started", "shown", "rewarded", "closed"), rewarded.events)

        val interstitial = Mediation()
        (load(AdType.INTERSTITIAL, "interstitial", interstitial) as AdShower).show(activity)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // The DEFAULT interstitial closes once the looper advances one second, with no tap, and
        // records no impression.
        assertEquals(listOf("loaded", "show started", "shown", "closed"), interstitial.events)

        val banner = Mediation()
        val view = (load(AdType.BANNER, "banner", banner) as BannerAdapter).show()
        activity.findViewById<ViewGroup>(android.R.id.content).addView(view)
        // The DEFAULT banner records "show started" and the impression but no "shown", the reverse
        // of the rendered banner.
        assertEquals(listOf("loaded", "show started", "impression"), banner.events)
    }

    @Test
    fun aBidWithoutIdIsNoFill() {
        val mediation = Mediation()
        loaded(AdType.INTERSTITIAL, "interstitial", mediation, bidId = null)
        // The markup is present, so the missing bid id alone turns the load into NO_FILL.
        assertEquals(listOf("load failed NO_FILL"), mediation.events)
    }
}
