package app.ads.moloco

import adnetwork.Mediation
import ads.AdType
import ads.bidding.AdShower
import ads.bidding.BannerAdapter
import ads.bidding.LoadState
import ads.bidding.Renderer
import android.app.Activity
import android.os.Looper
import ads.adapters.NoConsentLaw
import ads3.AppServices
import com.moloco.sdk.publisher.Moloco
import kotlinx.coroutines.runBlocking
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
 * Moloco (header-bidding renderer): the factories in the adapter registry make the rewarded and
 * banner adapters from a config entry's placements; they start the SDK, give the bidder token for
 * the auction, load the won bid, show and report to the mediation's callback.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class MolocoAdapterTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val registry = AppServices(NoConsentLaw).apply { loadAdProviders() }.adapterRegistry
    private val placements = mapOf("appKey" to "key-1", "adUnitId" to "unit-1")
    private val bid = Renderer(creative = "{\"bid\":1}")

    @Test
    fun wonBidsLoadShowAndReport() {
        val rewarded = Mediation()
        val (video, initResult) = Mediation.load(registry, activity, "Moloco", "HB_RENDERER", AdType.REWARDED, "video", placements, bid, rewarded)
        assertTrue(initResult is LoadState.Loaded)
        assertNotNull(runBlocking { video.prepare(activity) })
        (video as AdShower).show(activity)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(listOf("loaded", "show started", "shown", "impression", "rewarded", "closed"), rewarded.events)

        val banner = Mediation()
        val ad = Mediation.load(registry, activity, "Moloco", "HB_RENDERER", AdType.BANNER, "banner", placements, bid, banner).first
        activity.setContentView((ad as BannerAdapter).show())
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("loaded", "show started", "shown", "impression"), banner.events)

        // No won bid: nothing reaches the SDK.
        val unsold = Mediation()
        Mediation.load(registry, activity, "Moloco", "HB_RENDERER", AdType.REWARDED, "video", placements, Renderer(creative = null), unsold)
        assertEquals(listOf("load failed NO_FILL"), unsold.events)

        // An SDK that could not start (no app key) creates no ad: the load fails instead of hanging.
        Moloco.initialize(activity, "") { _, _ -> }
        val unstarted = Mediation()
        Mediation.load(registry, activity, "Moloco", "HB_RENDERER", AdType.REWARDED, "video", mapOf("adUnitId" to "unit-1"), bid, unstarted)
        assertEquals(listOf("load failed SDK_INTERNAL_ERROR"), unstarted.events)
    }
}
