package vungle

import adnetwork.Mediation
import ads.AdType
import ads.adapters.NoConsentLaw
import ads.bidding.AdLoader
import ads.bidding.AdShower
import ads.bidding.BannerAdapter
import ads.bidding.BidResult
import ads.bidding.Default
import ads.bidding.LoadState
import ads.bidding.MrecAdapter
import ads.bidding.Renderer
import ads3.AppServices
import android.app.Activity
import android.os.Looper
import android.view.ViewGroup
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
 * Vungle (DEFAULT): the factories in the adapter registry make the adapters from a config entry's
 * placements; they start the SDK (handing over its consent setter), give the bid token, load, show
 * over the activity in front and report to the mediation's callback.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class VungleAdapterTest {
    private val controller = Robolectric.buildActivity(Activity::class.java).create()
    private val activity = controller.get()
    private val registry = AppServices(NoConsentLaw).apply { loadAdProviders() }.adapterRegistry
    private val placements = mapOf("appId" to "app-1", "placement" to "placement-1")

    private fun load(adType: AdType, adapterType: String, mediation: Mediation, deferred: (Any?) -> Any? = {}) =
        Mediation.load(registry, activity, "Vungle", "DEFAULT", adType, adapterType, placements, Default(), mediation, deferred)

    @Test
    fun adsLoadShowAndReport() {
        val rewarded = Mediation()
        var consent: Any? = null
        val (ad, initResult) = load(AdType.REWARDED, "video", rewarded) { consent = it }
        assertTrue(initResult is LoadState.Loaded)
        assertTrue(consent is PrivacyListener)
        // The SDK, once started, shows its full-screen ads over the activity in front.
        controller.start().resume().visible()
        val token = runBlocking { (ad as AdLoader).prepare(activity) } as BidResult.Success
        assertTrue((token.data as Map<*, *>)["bid_token"].toString().startsWith("app-1:"))
        (ad as AdShower).show(activity)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(listOf("loaded", "shown", "shown", "impression", "rewarded", "closed"), rewarded.events)

        val interstitial = Mediation()
        (load(AdType.INTERSTITIAL, "interstitial", interstitial).first as AdShower).show(activity)
        val content = activity.findViewById<ViewGroup>(android.R.id.content)
        content.getChildAt(content.childCount - 1).performClick()
        assertEquals(listOf("loaded", "shown", "shown", "closed"), interstitial.events)

        val rewardedInterstitial = Mediation()
        (load(AdType.REWARDED, "rewarded-interstitial", rewardedInterstitial).first as AdShower).show(activity)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(listOf("loaded", "shown", "shown", "impression", "rewarded", "closed"), rewardedInterstitial.events)

        val banner = Mediation()
        activity.setContentView((load(AdType.BANNER, "banner", banner).first as BannerAdapter).show())
        assertEquals(listOf("loaded", "shown", "shown"), banner.events)

        val mrec = Mediation()
        val mrecAd = load(AdType.MREC, "mrec", mrec).first as MrecAdapter
        activity.setContentView(mrecAd.show())
        mrecAd.dismiss()
        assertEquals(listOf("loaded", "shown", "shown", "closed"), mrec.events)

        // A placement the SDK does not know loads nothing.
        val unknown = Mediation()
        Mediation.load(registry, activity, "Vungle", "DEFAULT", AdType.INTERSTITIAL, "interstitial", mapOf("appId" to "app-1"), Default(), unknown)
        assertEquals(listOf("load failed SDK_INVALID_REQUEST"), unknown.events)
    }

    /**
     * HB_RENDERER (`VungleLegacyAdFactory`; its rewarded kinds are the rewarded adapters above): the
     * won bid's markup is what the SDK loads.
     */
    @Test
    fun wonBidsRenderWithTheHeaderBiddingFactory() {
        fun render(adType: AdType, adapterType: String, mediation: Mediation) =
            Mediation.load(registry, activity, "Vungle", "HB_RENDERER", adType, adapterType, placements, Renderer(creative = "{\"bid\":1}"), mediation).first

        val interstitial = Mediation()
        val ad = render(AdType.INTERSTITIAL, "interstitial", interstitial) as AdShower
        // The SDK shows its full-screen ads over the activity that comes to the front after it loaded.
        controller.start().resume().visible()
        ad.show(activity)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(listOf("loaded", "shown", "shown", "impression", "closed"), interstitial.events)

        val banner = Mediation()
        activity.setContentView((render(AdType.BANNER, "banner", banner) as BannerAdapter).show())
        assertEquals(listOf("loaded", "shown", "shown", "impression"), banner.events)
    }
}
