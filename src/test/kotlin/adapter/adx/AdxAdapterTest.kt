/*
 * Drives the Adx adapters under Robolectric. Each case loads an ad through Mediation.load with the
 * registry that loadAdProviders fills, shows it, runs the main looper, and compares the callback
 * events the Mediation recorded, in order. The expected lists fix the order of reports for each
 * format, and the last case checks that an entry with no placements stops at a single error.
 */
package adapter.adx

import adnetwork.Mediation
import ads.AdType
import ads.adapters.NoConsentLaw
import ads.bidding.AdShower
import ads.bidding.BannerAdapter
import ads.bidding.Default
import ads3.AppServices
import android.app.Activity
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/**
 * Adx (Google Ad Manager, DEFAULT): the factories that loadAdProviders registers make the
 * adapters from a config entry's placements; they load Ad Manager ads, show them and report to the
 * mediation's callback.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class AdxAdapterTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    /**
     * Filled by loadAdProviders under NoConsentLaw; each case finds its factory here by network
     * name, implementation and ad type.
     */
    private val registry = AppServices(NoConsentLaw).apply { loadAdProviders() }.adapterRegistry

    /**
     * .first keeps only the adapter from the pair that Mediation.load returns. The default
     * placements hold one ad unit path under "placement".
     */
    private fun load(adType: AdType, adapterType: String, mediation: Mediation, placements: Map<String, String> = mapOf("placement" to "/1234/unit")) =
        Mediation.load(registry, activity, "Adx", "DEFAULT", adType, adapterType, placements, Default(), mediation).first

    @Test
    fun adsLoadShowAndReport() {
        val interstitial = Mediation()
        (load(AdType.INTERSTITIAL, "interstitial", interstitial) as AdShower).show(activity)
        // Advancing the main looper's clock by a second lets the shown ad run through to its
        // close, so closed is recorded before the list is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(listOf("loaded", "impression", "shown", "closed"), interstitial.events)

        val rewarded = Mediation()
        (load(AdType.REWARDED, "video", rewarded) as AdShower).show(activity)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(listOf("loaded", "impression", "show started", "rewarded", "closed"), rewarded.events)

        val banner = Mediation()
        // The banner's view becomes the activity's content and the looper is idled before its
        // events are read; a banner's list ends at impression, with no closed.
        activity.setContentView((load(AdType.BANNER, "banner", banner) as BannerAdapter).show())
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("loaded", "shown", "impression"), banner.events)

        // An entry without an ad unit id is an invalid request.
        val noUnit = Mediation()
        load(AdType.INTERSTITIAL, "interstitial", noUnit, emptyMap())
        assertEquals(listOf("error SDK_INVALID_REQUEST"), noUnit.events)
    }
}
