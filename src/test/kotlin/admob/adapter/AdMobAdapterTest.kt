/*
 * Tests the AdMob adapters under Robolectric, first alone through Mediation.load and then inside a
 * running game session. The initialize helper waits for the SDK start, which answers on the main
 * looper, before a case reads its result; the format cases show each ad, close it, and compare the
 * recorded callback events. The header-bidding cases take a signal from prepare and render a won
 * bid. The last case rewrites a local backend's ad config so the engine's interstitial goes to
 * AdMob, then drives it through the game's message calls.
 */
package admob.adapter

import adnetwork.Mediation
import ads.AdType
import ads.adapters.NoConsentLaw
import ads.bidding.AdLoader
import ads.bidding.AdShower
import ads.bidding.BannerAdapter
import ads.bidding.Default
import ads.bidding.Initialized
import ads.bidding.Renderer
import ads3.AppServices
import android.app.Activity
import android.content.Context
import android.os.Looper
import backend.LocalBackend
import com.ixtenix.felis.GameSession
import com.ixtenix.sabretooth.start.networkUp
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.junit.Assert.assertTrue
import org.robolectric.RuntimeEnvironment
import android.view.ViewGroup
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/**
 * AdMob (DEFAULT): the factories that loadAdProviders registers make the adapters from a config
 * entry's placements; they start the Google Mobile Ads SDK, load, show and report to the
 * mediation's callback.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class AdMobAdapterTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val registry = AppServices(NoConsentLaw).apply { loadAdProviders() }.adapterRegistry
    private val placements = mapOf("placement" to "ca-app-pub-1/2")

    /**
     * .first keeps only the adapter; the placements default to one ad unit id under "placement".
     */
    private fun load(adType: AdType, adapterType: String, mediation: Mediation, placements: Map<String, String> = this.placements) =
        Mediation.load(registry, activity, "AdMob", "DEFAULT", adType, adapterType, placements, Default(), mediation).first

    /** Starts [ad] as the mediation does; the SDK starts off the main thread and answers on it. */
    private fun initialize(ad: AdLoader): Any? {
        var initResult: Any? = null
        ad.initialize(activity, Mediation.legislation, { initResult = it }, {})
        // Polls at most 100 times, 20 ms apart (about two seconds), idling the main looper each
        // round so a result posted there is delivered. A slower start leaves null, which fails the
        // caller's assertSame.
        for (i in 0 until 100) {
            if (initResult != null) break
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        return initResult
    }

    @Test
    fun adsLoadShowAndReport() {
        val banner = Mediation()
        val bannerAd = load(AdType.BANNER, "banner", banner) as BannerAdapter
        // Only the banner and the MREC are started through this helper; the other formats here are
        // loaded and shown without it.
        assertSame(Initialized, initialize(bannerAd))
        activity.setContentView(bannerAd.show())
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("loaded", "shown", "impression"), banner.events)

        val interstitial = Mediation()
        (load(AdType.INTERSTITIAL, "interstitial", interstitial) as AdShower).show(activity)
        // A tap on the ad counts as a click and closes it.
        val content = activity.findViewById<ViewGroup>(android.R.id.content)
        content.getChildAt(content.childCount - 1).performClick()
        // AdMob reports impression before shown, and a tap records clicked before closed.
        assertEquals(listOf("loaded", "impression", "shown", "clicked", "closed"), interstitial.events)

        val rewarded = Mediation()
        val video = load(AdType.REWARDED, "video", rewarded) as AdShower
        video.show(activity)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(listOf("loaded", "impression", "shown", "rewarded", "closed"), rewarded.events)
        // A shown ad is spent: a second show without a new load fails and reports no show.
        video.show(activity)
        // The failed second show comes straight after the first close, with no impression or shown
        // between them.
        assertEquals(listOf("closed", "show failed"), rewarded.events.takeLast(2))

        // An entry without an ad unit id is an invalid request.
        val noUnit = Mediation()
        load(AdType.INTERSTITIAL, "interstitial", noUnit, emptyMap())
        // This failure is reported as load failed, while the Adx test expects error for the same
        // empty entry.
        assertEquals(listOf("load failed SDK_INVALID_REQUEST"), noUnit.events)
    }

    @Test
    fun anMrecStartedWhenTheSdkIsUpIsToldItIsInitialized() {
        val mrec = load(AdType.MREC, "mrec", Mediation())
        // The first start brings the SDK up (unless it is up already); the second finds it up.
        repeat(2) { assertSame(Initialized, initialize(mrec)) }
    }

    @Test
    fun headerBiddingRenderersGiveTheBidSignalAndRenderTheWonBid() {
        fun load(adType: AdType, adapterType: String, mediation: Mediation, creative: String?) =
            Mediation.load(registry, activity, "AdMob", "HB_RENDERER", adType, adapterType, placements, Renderer(creative), mediation).first

        val interstitial = Mediation()
        val ad = load(AdType.INTERSTITIAL, "interstitial", interstitial, "<won bid>")
        var signal: Any? = null
        // Unconfined runs prepare on this thread up to its first suspension; the idle lets it
        // resume on the main looper, so signal is set before it is checked.
        CoroutineScope(Dispatchers.Unconfined).launch { signal = ad.prepare(activity) }
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(signal is String)
        (ad as AdShower).show(activity)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(listOf("loaded", "show started", "shown", "impression", "closed"), interstitial.events)

        val rewarded = Mediation()
        (load(AdType.REWARDED, "video", rewarded, "<won bid>") as AdShower).show(activity)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(listOf("loaded", "show started", "shown", "impression", "rewarded", "closed"), rewarded.events)

        // Without a won bid there is nothing to render.
        val unsold = Mediation()
        load(AdType.INTERSTITIAL, "interstitial", unsold, null)
        // A null creative reports error NO_FILL, where the TaurusX renderer gets load failed
        // NO_FILL for an empty one.
        assertEquals(listOf("error NO_FILL"), unsold.events)
    }

    @Test
    fun theEnginesInterstitialRunsThroughAdMobWhenTheConfigNamesIt() {
        // The local backend serves the config; the finally block stops it even when an assertion
        // fails.
        val backend = LocalBackend(0)
        try {
            // Swaps the facebook provider entry in the served ad config for an admob one. The
            // match is on exact text, so the config is left unchanged if that text is absent.
            backend.adConfig = backend.adConfig.replace("\"aPI\":\"facebook\",\"sI\":\"Facebook\"", "\"aPI\":\"admob\",\"sI\":\"AdMob\"")
            val app = RuntimeEnvironment.getApplication()
            // Points the remote config URL at the backend's /config before the session starts;
            // commit writes it synchronously.
            app.getSharedPreferences("prefs", Context.MODE_PRIVATE).edit().putString("remoteConfigUrl", backend.baseUrl() + "/config").commit()
            val game = GameSession()
            networkUp(app)
            val saved = File(app.filesDir, "periodicAdResponse.data")
            // Waits up to 500 rounds of 10 ms, idling the game each round, until
            // periodicAdResponse.data exists; only then does the game get its first message.
            repeat(500) { if (!saved.exists()) { Thread.sleep(10); game.idle() } }
            game.call("readyToReceiveMessages")

            // Gathers the replies to line, then receives up to 20 more batches until one starts
            // with expected. The list keeps every message seen, so the assertions below also
            // require that no other message arrived.
            fun callUntil(line: String, expected: String): List<String> {
                val all = game.call(line, wait = true).second.toMutableList()
                repeat(20) { if (all.none { it.startsWith(expected) }) all += game.received(wait = true) {} }
                return all
            }
            assertEquals(listOf("NativeInterface._OnInterstitialAdLoaded()"),
                callUntil("getAdManager.loadInterstitialAd", "NativeInterface._OnInterstitialAdLoaded"))
            assertEquals(listOf("NativeInterface._OnInterstitialAdClosed({\"result\":\"success\",\"adProvider\":\"admob\"})"),
                callUntil("getAdManager.showInterstitialAd", "NativeInterface._OnInterstitialAdClosed"))
        } finally {
            backend.stop()
        }
    }
}
