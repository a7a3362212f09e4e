/*
 * Loads SuperAwesome ads through Mediation.load with the DEFAULT factory and Default parameters,
 * passing the placement id under the key id. Each ad's own Mediation records events, and the test
 * checks them in order. Full-screen ads are closed by clicking the last child of the content view,
 * and the main looper is advanced a second so rewarded callbacks arrive before checking.
 */
package superawesome.adapters

import adnetwork.Mediation
import ads.AdType
import ads.bidding.AdShower
import ads.bidding.BannerAdapter
import ads.bidding.Default
import ads.bidding.LoadState
import android.app.Activity
import android.os.Looper
import android.view.ViewGroup
import ads.adapters.NoConsentLaw
import ads3.AppServices
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/**
 * SuperAwesome (DEFAULT): the factories in the adapter registry make the adapters from a config
 * entry's placement id; they start the SDK, load, show and report to the mediation's callback.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class SuperAwesomeAdapterTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val registry = AppServices(NoConsentLaw).apply { loadAdProviders() }.adapterRegistry

    /**
     * Defaults to a numeric placement id given as a string, and callers override it to try other
     * ids.
     */
    private fun load(adType: AdType, adapterType: String, mediation: Mediation, placementId: String = "30471") =
        Mediation.load(registry, activity, "SuperAwesome", "DEFAULT", adType, adapterType, mapOf("id" to placementId), Default(), mediation)

    @Test
    fun adsLoadShowAndReport() {
        val interstitial = Mediation()
        val (ad, initResult) = load(AdType.INTERSTITIAL, "interstitial", interstitial)
        assertTrue(initResult is LoadState)
        (ad as AdShower).show(activity)
        val content = activity.findViewById<ViewGroup>(android.R.id.content)
        content.getChildAt(content.childCount - 1).performClick()
        // For this network show started comes between shown and closed in the expected order.
        assertEquals(listOf("loaded", "shown", "show started", "closed"), interstitial.events)
        // A shown ad is spent.
        ad.show(activity)
        // Showing the same adapter again appends show failed as its last event.
        assertEquals("show failed", interstitial.events.last())

        val rewarded = Mediation()
        (load(AdType.REWARDED, "video", rewarded).first as AdShower).show(activity)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(listOf("loaded", "shown", "show started", "rewarded", "closed"), rewarded.events)

        val banner = Mediation()
        // The banner view is only checked to exist and is never attached, yet its events still end
        // with shown.
        assertNotNull((load(AdType.BANNER, "banner", banner).first as BannerAdapter).show())
        assertEquals(listOf("loaded", "show started", "shown"), banner.events)

        // A placement id that is no number reads as 0, which has no ad.
        val unknown = Mediation()
        load(AdType.INTERSTITIAL, "interstitial", unknown, "abc")
        // The non-numeric id gives exactly one event, with no loaded before the failure.
        assertEquals(listOf("load failed NO_FILL"), unknown.events)
    }
}
