/*
 * Drives the Verve header-bidding renderer adapters through the shared Mediation helper for
 * interstitial, rewarded and banner, and checks the exact order of callbacks each one reports.
 * Each case builds its own Mediation, so its events list holds only that adapter's reports. The
 * helper looks up the factory, initialises the adapter, loads it with a Renderer carrying the won
 * bid's markup and idles the main looper before the test shows the ad. A Renderer with a null
 * creative covers the no-fill path.
 */
package adnetwork.verve

import adnetwork.Mediation
import ads.AdType
import ads.bidding.AdShower
import ads.bidding.BannerAdapter
import ads.bidding.LoadState
import ads.bidding.Renderer
import android.app.Activity
import android.os.Looper
import android.view.ViewGroup
import ads.adapters.NoConsentLaw
import ads3.AppServices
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
 * Verve (HyBid, header-bidding renderer): the factories in the adapter registry make the adapters
 * from a config entry's placements; they start the SDK, render the won bid's markup, show and
 * report to the mediation's callback.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class VerveAdapterTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    /**
     * loadAdProviders runs before adapterRegistry is read, because Mediation.load looks the Verve
     * factories up in this registry with findProxy.
     */
    private val registry = AppServices(NoConsentLaw).apply { loadAdProviders() }.adapterRegistry
    /**
     * These keys are the config entry that factory.create receives for every Verve adapter type in
     * this test.
     */
    private val placements = mapOf("app_auth_token" to "token-1", "zone_id" to "2")
    private val bid = Renderer(creative = "<bid markup>")

    private fun load(adType: AdType, adapterType: String, mediation: Mediation, params: Renderer = bid) =
        Mediation.load(registry, activity, "Verve", "HB_RENDERER", adType, adapterType, placements, params, mediation)

    @Test
    fun wonBidsRenderShowAndReport() {
        val interstitial = Mediation()
        val (ad, initResult) = load(AdType.INTERSTITIAL, "interstitial", interstitial)
        // For Verve the init callback receives a LoadState.Loaded, while the InMobi and Fyber
        // tests expect the Initialized object.
        assertTrue(initResult is LoadState.Loaded)
        (ad as AdShower).show(activity)
        val content = activity.findViewById<ViewGroup>(android.R.id.content)
        // The shown interstitial is the last child of the content view, and one tap closes it: the
        // expected list ends with "closed" and has no "clicked".
        content.getChildAt(content.childCount - 1).performClick()
        assertEquals(listOf("loaded", "shown", "impression", "closed"), interstitial.events)

        val rewarded = Mediation()
        val video = load(AdType.REWARDED, "video", rewarded).first as AdShower
        video.show(activity)
        // Advancing the main looper by one second lets the rewarded playback reach its reward and
        // close.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(listOf("loaded", "shown", "impression", "rewarded", "closed"), rewarded.events)
        // The same adapter is shown a second time after it closed, so the last recorded event must
        // be the show failure.
        video.show(activity)
        assertEquals("show failed", rewarded.events.last())

        val banner = Mediation()
        // show() returns a nullable view, so !! makes the test fail at this line if the banner has
        // no view to attach.
        val view = (load(AdType.BANNER, "banner", banner).first as BannerAdapter).show()!!
        activity.setContentView(view)
        assertEquals(listOf("loaded", "shown", "impression"), banner.events)

        // With no won bid there is nothing to render.
        val unsold = Mediation()
        load(AdType.INTERSTITIAL, "interstitial", unsold, Renderer(creative = null))
        // Only the load failure is recorded, carrying the NO_FILL code, and no later callbacks
        // follow.
        assertEquals(listOf("load failed NO_FILL"), unsold.events)
    }
}
