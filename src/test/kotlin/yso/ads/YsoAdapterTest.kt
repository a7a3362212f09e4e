package yso.ads

import adnetwork.Mediation
import ads.AdType
import ads.adapters.NoConsentLaw
import ads.bidding.AdShower
import ads.bidding.BannerAdapter
import ads.bidding.LoadState
import ads.bidding.Renderer
import ads3.AppServices
import android.app.Activity
import android.os.Looper
import android.view.ViewGroup
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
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
 * Yso Network (header-bidding renderer): the factories in the adapter registry make the full-screen
 * and banner adapters from a config entry's placements; they start the SDK, give its bid signal for the
 * auction, load the won bid, show and report to the mediation's callback.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class YsoAdapterTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val registry = AppServices(NoConsentLaw).apply { loadAdProviders() }.adapterRegistry
    private val placements = mapOf("placementId" to "yso-1")
    private val bid = Renderer(creative = "{\"ad\":1}")

    private fun load(adType: AdType, adapterType: String, mediation: Mediation, params: Renderer = bid) =
        Mediation.load(registry, activity, "Yso", "HB_RENDERER", adType, adapterType, placements, params, mediation)

    @Test
    fun wonBidsLoadShowAndReport() {
        val interstitial = Mediation()
        val (ad, initResult) = load(AdType.INTERSTITIAL, "interstitial", interstitial)
        assertTrue(initResult is LoadState.Loaded || initResult == ads.bidding.Initialized)
        // The signal is read on the main thread, as the mediation's auction asks for it.
        var signal: Any? = null
        CoroutineScope(Dispatchers.Unconfined).launch { signal = ad.prepare(activity) }
        shadowOf(Looper.getMainLooper()).idle()
        assertNotNull(signal)
        (ad as AdShower).show(activity)
        val content = activity.findViewById<ViewGroup>(android.R.id.content)
        content.getChildAt(content.childCount - 1).performClick()
        assertEquals(listOf("loaded", "shown", "impression", "clicked", "closed"), interstitial.events)

        for (adapterType in listOf("video", "rewarded-interstitial")) {
            val rewarded = Mediation()
            (load(AdType.REWARDED, adapterType, rewarded).first as AdShower).show(activity)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            assertEquals(listOf("loaded", "shown", "impression", "rewarded", "closed"), rewarded.events)
        }

        // The banner shows in its own view (the layout at 0x7f0d0148).
        val banner = Mediation()
        val view = (load(AdType.BANNER, "banner", banner).first as BannerAdapter).show()!!
        activity.setContentView(view)
        assertEquals(listOf("loaded", "shown", "impression"), banner.events)

        // No won bid: the SDK's load error is the mediation's no fill.
        val unsold = Mediation()
        load(AdType.INTERSTITIAL, "interstitial", unsold, Renderer(creative = null))
        assertEquals(listOf("load failed NO_FILL"), unsold.events)
    }
}
