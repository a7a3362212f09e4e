/*
 * Drives the Pangle adapters through Mediation.load against the registry that AppServices fills in
 * loadAdProviders, then asserts the exact ordered event list each Mediation records. The first
 * test uses the DEFAULT factory with Default parameters and also captures the consent listener
 * that the adapter hands to the deferred callback. The second uses HB_RENDERER with a Renderer
 * carrying the won bid's creative. Every ad gets its own Mediation so lists never mix, and
 * full-screen ads are closed by clicking the newest child of the content view.
 */
package pangle

import adnetwork.Mediation
import ads.AdType
import ads.adapters.NoConsentLaw
import ads.bidding.AdShower
import ads.bidding.BannerAdapter
import ads.bidding.Default
import ads.bidding.LoadState
import ads.bidding.Renderer
import ads3.AppServices
import android.app.Activity
import android.os.Looper
import android.view.ViewGroup
import app.userdata.Jurisdiction
import app.userdata.PrivacyListener
import com.bytedance.sdk.openadsdk.api.init.PAGConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import kotlinx.coroutines.runBlocking
import java.time.Duration

/**
 * Pangle: the factories in the adapter registry make the adapters from a config entry's placements;
 * they start the SDK (handing over its consent setter), load their placement's ad (DEFAULT) or give
 * the auction the bidding token and render the won bid (HB_RENDERER), show and report to the
 * mediation's callback; a failed load's SDK code is mapped to the mediation's error.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class PangleAdapterTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    /**
     * loadAdProviders runs inside apply before adapterRegistry is read, so the registry already
     * holds the factories the tests look up by network name.
     */
    private val registry = AppServices(NoConsentLaw).apply { loadAdProviders() }.adapterRegistry
    private val placements = mapOf("appId" to "app-1", "placementId" to "placement-1")

    /**
     * Returns the pair of ad and initialization result. The deferred callback receives whatever
     * the adapter passes back, here the consent setter, and by default ignores it.
     */
    private fun load(adType: AdType, adapterType: String, mediation: Mediation, placements: Map<String, String> = this.placements, deferred: (Any?) -> Any? = {}) =
        Mediation.load(registry, activity, "Pangle", "DEFAULT", adType, adapterType, placements, Default(), mediation, deferred)

    @Test
    fun adsLoadShowAndReport() {
        val interstitial = Mediation()
        var consent: Any? = null
        val (ad, initResult) = load(AdType.INTERSTITIAL, "interstitial", interstitial) { consent = it }
        assertTrue(initResult is LoadState)
        (consent as PrivacyListener).applyConsent(Jurisdiction.GDPR, activity, Mediation.legislation)
        // Once the captured listener applies GDPR consent, the SDK's global PAGConfig reports
        // consent as 1.
        assertEquals(1, PAGConfig.getGDPRConsent())
        (ad as AdShower).show(activity)
        val content = activity.findViewById<ViewGroup>(android.R.id.content)
        // The full-screen ad is the last child added to the content view, and clicking it is what
        // produces the closed event.
        content.getChildAt(content.childCount - 1).performClick()
        assertEquals(listOf("loaded", "shown", "shown", "closed"), interstitial.events)

        val rewarded = Mediation()
        (load(AdType.REWARDED, "video", rewarded).first as AdShower).show(activity)
        // Advances the main looper clock by a second so callbacks posted with a delay run before
        // the list is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(listOf("loaded", "shown", "shown", "rewarded", "closed"), rewarded.events)

        val rewardedInterstitial = Mediation()
        (load(AdType.REWARDED, "rewarded-interstitial", rewardedInterstitial).first as AdShower).show(activity)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(listOf("loaded", "shown", "shown", "rewarded", "closed"), rewardedInterstitial.events)

        val banner = Mediation()
        // The banner view only reaches the screen through setContentView, and the expected list
        // ends with an impression after shown.
        activity.setContentView((load(AdType.BANNER, "banner", banner).first as BannerAdapter).show())
        assertEquals(listOf("loaded", "shown", "impression"), banner.events)

        // A placement without an id is refused by the SDK; its code reaches the mediation mapped.
        val refused = Mediation()
        // This map replaces the default placements, so only appId reaches the factory.
        load(AdType.INTERSTITIAL, "interstitial", refused, mapOf("appId" to "app-1"))
        assertEquals(listOf("load failed SDK_INVALID_REQUEST"), refused.events)
    }

    @Test
    fun wonBidsRenderShowAndReport() {
        // Shadows the class-level helper with the HB_RENDERER factory and returns only the ad. A
        // null creative means there is no won bid.
        fun load(adType: AdType, adapterType: String, mediation: Mediation, creative: String? = "<bid markup>") =
            Mediation.load(registry, activity, "Pangle", "HB_RENDERER", adType, adapterType, placements, Renderer(creative), mediation).first

        val interstitial = Mediation()
        val ad = load(AdType.INTERSTITIAL, "interstitial", interstitial)
        // prepare suspends, so runBlocking waits for it. Its result as text must begin with the
        // placement id and a colon, as in placement-1:…
        assertTrue(runBlocking { ad.prepare(activity) }.toString().startsWith("placement-1:"))
        (ad as AdShower).show(activity)
        val content = activity.findViewById<ViewGroup>(android.R.id.content)
        content.getChildAt(content.childCount - 1).performClick()
        assertEquals(listOf("loaded", "shown", "shown", "closed"), interstitial.events)

        val rewarded = Mediation()
        (load(AdType.REWARDED, "video", rewarded) as AdShower).show(activity)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(listOf("loaded", "shown", "shown", "rewarded", "closed"), rewarded.events)

        val banner = Mediation()
        activity.setContentView((load(AdType.BANNER, "banner", banner) as BannerAdapter).show())
        assertEquals(listOf("loaded", "shown", "impression"), banner.events)

        // With no won bid there is nothing to render.
        val unsold = Mediation()
        load(AdType.REWARDED, "video", unsold, null)
        // A null creative gives a single NO_FILL, with no loaded event before it.
        assertEquals(listOf("load failed NO_FILL"), unsold.events)
    }
}
