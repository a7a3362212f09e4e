/*
 * Runs the Bigo header-bidding renderer adapters through the shared Mediation helper. It passes a
 * deferred callback that catches the value the adapter hands over during initialize. The rewarded
 * case checks that this value is a PrivacyListener, applies GDPR consent through it, then calls
 * prepare for the bidder token before showing. The interstitial and banner cases reuse the helper,
 * and a null creative covers the no-fill report.
 */
package ads.bigo

import adnetwork.Mediation
import ads.AdType
import ads.bidding.AdLoader
import ads.bidding.AdShower
import ads.bidding.BannerAdapter
import ads.bidding.BidResult
import ads.bidding.LoadState
import ads.bidding.Renderer
import android.app.Activity
import android.os.Looper
import android.view.ViewGroup
import ads.adapters.NoConsentLaw
import ads3.AppServices
import app.userdata.Jurisdiction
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
 * Bigo (header-bidding renderer): the factories in the adapter registry make the adapters from a
 * config entry's placements; they start the SDK (handing over its consent setter), give the auction
 * the bidder token, render the won bid, show and report to the mediation's callback.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class BigoAdapterTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val registry = AppServices(NoConsentLaw).apply { loadAdProviders() }.adapterRegistry
    private val placements = mapOf("appId" to "app-1", "slotId" to "slot-1")
    private val bid = Renderer(creative = "<bid markup>")

    /**
     * deferred is forwarded as the fourth argument of initialize and is a no-op unless a caller
     * wants the value the adapter hands over.
     */
    private fun load(adType: AdType, adapterType: String, mediation: Mediation, params: Renderer = bid, deferred: (Any?) -> Any? = {}) =
        Mediation.load(registry, activity, "Bigo", "HB_RENDERER", adType, adapterType, placements, params, mediation, deferred)

    @Test
    fun wonBidsRenderShowAndReport() {
        val rewarded = Mediation()
        var consent: Any? = null
        // The trailing lambda is the deferred callback; it stores what the adapter passes so the
        // next lines can check its type.
        val (ad, initResult) = load(AdType.REWARDED, "video", rewarded) { consent = it }
        assertTrue(initResult is LoadState.Loaded)
        assertTrue(consent is PrivacyListener)
        (consent as PrivacyListener).applyConsent(Jurisdiction.GDPR, activity, Mediation.legislation)
        val token = runBlocking { (ad as AdLoader).prepare(activity) } as BidResult.Success
        // The token's buyeruid must begin with the appId from placements followed by a colon, for
        // example "app-1:" then anything.
        assertTrue((token.data as Map<*, *>)["buyeruid"].toString().startsWith("app-1:"))
        (ad as AdShower).show(activity)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // Every successful Bigo ad type in this test records "shown" twice, right after "loaded".
        assertEquals(listOf("loaded", "shown", "shown", "impression", "rewarded", "closed"), rewarded.events)

        val interstitial = Mediation()
        val fullscreen = load(AdType.INTERSTITIAL, "interstitial", interstitial).first as AdShower
        fullscreen.show(activity)
        val content = activity.findViewById<ViewGroup>(android.R.id.content)
        content.getChildAt(content.childCount - 1).performClick()
        assertEquals(listOf("loaded", "shown", "shown", "impression", "closed"), interstitial.events)

        val banner = Mediation()
        // setContentView replaces the activity's content with the banner view, and the banner's
        // callbacks are recorded by then.
        activity.setContentView((load(AdType.BANNER, "banner", banner).first as BannerAdapter).show())
        assertEquals(listOf("loaded", "shown", "shown", "impression"), banner.events)

        // With no won bid there is nothing to render.
        val unsold = Mediation()
        load(AdType.INTERSTITIAL, "interstitial", unsold, Renderer(creative = null))
        assertEquals(listOf("load failed NO_FILL"), unsold.events)
    }
}
