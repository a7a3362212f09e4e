/*
 * Tests the Meta Audience Network adapters by building them straight from their factories and
 * calling initialize, prepare, loadAd and show by hand, with a local Mediation recording every
 * callback. The loaded helper fixes the order the adapters are driven in: find the factory, create
 * the adapter, initialize it (which must answer Initialized at once), then load it and idle the
 * main looper. The banner case also covers how getBannerSize chooses its size, and the
 * header-bidding cases render a won bid passed as Renderer creative instead of loading by
 * placement.
 */
package adapters.facebook

import ads.AdType
import ads.banner.LegislationData
import ads.bidding.AdCallback
import ads.bidding.AdLoader
import ads.bidding.AdShower
import ads.bidding.BannerAdapter
import ads.banner.BannerSizeUnknown
import ads.banner.BannerSizes
import ads.adapters.NoConsentLaw
import ads3.AppServices
import ads.bidding.BidderInfo
import ads.bidding.Default
import ads.bidding.Initialized
import ads.bidding.Renderer
import ads.facebook.VideoOrInterstitialFactory
import ads.errors.AdError2
import android.app.Activity
import android.os.Looper
import android.view.ViewGroup
import app.events.AdapterProxyRegistry
import app.userdata.ConsentStatus
import app.userdata.LegislationUserData
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/**
 * Meta Audience Network (DEFAULT implementation): the factories found in the adapter registry make
 * the adapters from a config entry's placements; they initialise the SDK, load, show and report to
 * the mediation's callback.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class FacebookAdapterTest {
    /**
     * Records each AdCallback call as a short string, in arrival order. Load failures and errors
     * keep their code, so a case can tell which error arrived; show failed drops it.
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
     * Passed unchanged to every initialize in these cases, with consent status PASSED.
     */
    private val legislation = LegislationData(true, ConsentStatus.PASSED, false, true, true, LegislationUserData(null, null))
    /**
     * Only the two DEFAULT interstitial and rewarded factories go in here. The banner case looks
     * up its factory in an AppServices registry, and the header-bidding case adds its own factory.
     */
    private val registry = AdapterProxyRegistry().apply {
        register(FacebookAdapterFactory(FacebookAdapterFactory.TYPE_INTERSTITIAL))
        register(FacebookAdapterFactory(FacebookAdapterFactory.TYPE_REWARDED))
    }

    private fun loaded(adType: AdType, adapterType: String, mediation: Mediation): AdLoader {
        val factory = registry.findProxy("Facebook", adType, "DEFAULT", adapterType) as BidderInfo
        // The second map holds extra settings (empty here; the banner case passes dAB in it). The
        // flag is false for these DEFAULT adapters and true for the HB_RENDERER ones below.
        val ad = factory.create(mapOf("placement" to "1234_5678"), emptyMap(), false) as AdLoader
        var initResult: Any? = null
        // initResult takes the first value the callback gives. The assertSame below requires
        // Initialized before initialize returns, so a start that answered later would fail here.
        ad.initialize(activity, legislation, { initResult = it }, {})
        assertSame(Initialized, initResult)
        // loadAd suspends, so runBlocking waits for it; load callbacks posted to the main looper
        // arrive only with the idle that follows.
        runBlocking { ad.loadAd(activity, mediation, Default()) }
        shadowOf(Looper.getMainLooper()).idle()
        return ad
    }

    @Test
    fun interstitialAndRewardedLoadShowAndReport() {
        val interstitial = Mediation()
        val ad = loaded(AdType.INTERSTITIAL, "interstitial", interstitial)
        (ad as AdShower).show(activity)
        // The ad covers the activity until it is tapped away.
        val content = activity.findViewById<ViewGroup>(android.R.id.content)
        // The interstitial is the last child added to the content view. Clicking it yields closed,
        // and the list records no clicked.
        content.getChildAt(content.childCount - 1).performClick()
        assertEquals(listOf("loaded", "show started", "impression", "closed"), interstitial.events)

        val rewarded = Mediation()
        val video = loaded(AdType.REWARDED, "video", rewarded)
        (video as AdShower).show(activity)
        // The rewarded ad needs no tap: within a second of simulated time it reports impression,
        // rewarded and closed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(listOf("loaded", "show started", "impression", "rewarded", "closed"), rewarded.events)
        // A shown ad is spent: showing it again fails.
        video.show(activity)
        assertEquals("show failed", rewarded.events.last())
    }

    @Test
    fun bannerLoadsShowsAndTakesTheAdaptiveSizeOnlyWhenTheSettingsAndPayloadAllowIt() {
        // The registry from loadAdProviders holds the banner factories. Its settingsHolder is the
        // one whose flags change getBannerSize below.
        val services = AppServices(NoConsentLaw).apply { loadAdProviders() }
        val factory = services.adapterRegistry.findProxy("Facebook", AdType.BANNER, "DEFAULT", "banner") as BidderInfo
        val banner = factory.create(mapOf("placement" to "1234_5678"), emptyMap(), false) as BannerAdapter
        banner.initialize(activity, legislation, {}, {})
        val mediation = Mediation()
        runBlocking { banner.loadAd(activity, mediation, Default()) }
        shadowOf(Looper.getMainLooper()).idle()
        activity.findViewById<ViewGroup>(android.R.id.content).addView(banner.show())
        assertEquals(listOf("loaded", "shown", "impression"), mediation.events)

        // With default settings getBannerSize gives BannerSizes; turning on both the smart and
        // adaptive banner flags switches it to BannerSizeUnknown.
        assertSame(BannerSizes, banner.getBannerSize(activity))
        services.settingsHolder.settings.isSmartBannerEnabled = true
        services.settingsHolder.settings.isAdaptiveBannersEnabled = true
        assertSame(BannerSizeUnknown, banner.getBannerSize(activity))
        // An extra entry dAB = "true" keeps a new adapter at BannerSizes even with both flags on.
        val optedOut = factory.create(mapOf("placement" to "1234_5678"), mapOf("dAB" to "true"), false) as BannerAdapter
        assertSame(BannerSizes, optedOut.getBannerSize(activity))

        // The header-bidding banner renders the won bid the same way.
        val renderer = services.adapterRegistry.findProxy("Facebook", AdType.BANNER, "HB_RENDERER", "banner") as BidderInfo
        // The HB_RENDERER banner is created with the flag true, and its load takes the markup from
        // Renderer instead of loading the placement's own ad.
        val bidBanner = renderer.create(mapOf("placement" to "1234_5678"), emptyMap(), true) as BannerAdapter
        val bidMediation = Mediation()
        runBlocking { bidBanner.loadAd(activity, bidMediation, Renderer(creative = "<bid markup>")) }
        shadowOf(Looper.getMainLooper()).idle()
        activity.findViewById<ViewGroup>(android.R.id.content).addView(bidBanner.show())
        // This banner reports shown twice, the second time after impression.
        assertEquals(listOf("loaded", "shown", "impression", "shown"), bidMediation.events)
    }

    @Test
    fun headerBiddingInterstitialRendersTheWonBid() {
        // Registered first, because the registry above holds only the two DEFAULT factories.
        registry.register(VideoOrInterstitialFactory(0))
        val factory = registry.findProxy("Facebook", AdType.INTERSTITIAL, "HB_RENDERER", "interstitial") as BidderInfo
        val ad = factory.create(mapOf("placement" to "1234_5678"), emptyMap(), true) as AdLoader
        ad.initialize(activity, legislation, {}, {})
        // The bidder token goes into the auction; the won bid's markup comes back to render.
        assertNotNull(runBlocking { ad.prepare(activity) })
        val mediation = Mediation()
        runBlocking { ad.loadAd(activity, mediation, Renderer(creative = "<bid markup>")) }
        shadowOf(Looper.getMainLooper()).idle()
        (ad as AdShower).show(activity)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // The rendered interstitial closes within the idled second, with no tap.
        assertEquals(listOf("loaded", "show started", "impression", "shown", "closed"), mediation.events)
    }
}
