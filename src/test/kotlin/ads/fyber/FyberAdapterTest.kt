/*
 * Tests the Fyber DEFAULT adapters with a private AdCallback recorder that also logs onMetadata,
 * so impression metadata appears in the event lists. loaded() creates the adapter from appId and
 * slotId and checks that initialize reports Initialized and passes a PrivacyListener through its
 * second callback. It then loads with Default params and idles the main looper. The expected
 * sequences place the shared impression pair between "loaded" and the show-side events. An empty
 * slot id covers the invalid-request failure.
 */
package ads.fyber

import ads.AdType
import ads.banner.LegislationData
import ads.bidding.AdCallback
import ads.bidding.AdLoader
import ads.bidding.AdShower
import ads.bidding.BannerAdapter
import ads.bidding.BidderInfo
import ads.bidding.Default
import ads.bidding.Initialized
import ads.errors.AdError2
import android.app.Activity
import android.os.Looper
import android.view.ViewGroup
import ads3.AppServices
import ads.adapters.NoConsentLaw
import app.userdata.ConsentStatus
import app.userdata.LegislationUserData
import app.userdata.PrivacyListener
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/**
 * Fyber Marketplace (DEFAULT implementation): the factories found in the adapter registry make the
 * adapters from a config entry's placements; they start the SDK, request the spot, show it and
 * report to the mediation's callback.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class FyberAdapterTest {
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
        /**
         * The map is recorded through a string template, so assertions compare its toString form,
         * key order included.
         */
        override fun onMetadata(params: Map<String, String>) { events += "metadata $params" }
    }

    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val content = activity.findViewById<ViewGroup>(android.R.id.content)
    private val legislation = LegislationData(true, ConsentStatus.PASSED, false, true, true, LegislationUserData(null, null))
    private val registry = AppServices(NoConsentLaw).apply { loadAdProviders() }.adapterRegistry
    // The stand-in's ads carry no price, so the impression tells only its type.
    private val impression = listOf("metadata {type=impression_event, pricePrecision=precise}", "impression")

    private fun loaded(adType: AdType, adapterType: String, mediation: Mediation, slotId: String = "1234"): AdLoader {
        val factory = registry.findProxy("Fyber", adType, "DEFAULT", adapterType) as BidderInfo
        // Only slotId varies between the cases; anEmptySlotFailsToLoad passes an empty string
        // through it.
        val ad = factory.create(mapOf("appId" to "100", "slotId" to slotId), emptyMap(), false) as AdLoader
        var initResult: Any? = null
        var consent: Any? = null
        // The second lambda receives the consent setter the adapter hands over, which is checked
        // to be a PrivacyListener before loading.
        ad.initialize(activity, legislation, { initResult = it }, { consent = it })
        assertSame(Initialized, initResult)
        assertTrue(consent is PrivacyListener)
        runBlocking { ad.loadAd(activity, mediation, Default()) }
        shadowOf(Looper.getMainLooper()).idle()
        return ad
    }

    /**
     * The shown fullscreen ad is the last child of the content view, so clicking it taps the ad.
     */
    private fun tapAd() = content.getChildAt(content.childCount - 1).performClick()

    @Test
    fun interstitialRewardedAndBannerLoadShowAndReport() {
        val interstitial = Mediation()
        (loaded(AdType.INTERSTITIAL, "interstitial", interstitial) as AdShower).show(activity)
        tapAd()
        // Expands to loaded, metadata, impression, shown, clicked, closed.
        assertEquals(listOf("loaded") + impression + listOf("shown", "clicked", "closed"), interstitial.events)

        // The rewarded video is rewarded when its video completes.
        val rewarded = Mediation()
        val video = loaded(AdType.REWARDED, "video", rewarded) as AdShower
        video.show(activity)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // The video's reward arrives only after the looper advances, between "shown" and "closed".
        assertEquals(listOf("loaded") + impression + listOf("shown", "rewarded", "closed"), rewarded.events)
        // A shown spot is spent: showing it again fails.
        video.show(activity)
        assertEquals("show failed", rewarded.events.last())

        // The rewarded interstitial is rewarded as it is dismissed.
        val rewardedInterstitial = Mediation()
        (loaded(AdType.REWARDED, "rewarded-interstitial", rewardedInterstitial) as AdShower).show(activity)
        tapAd()
        // Here the tap is recorded before the reward, and the reward before "closed".
        assertEquals(listOf("loaded") + impression + listOf("shown", "clicked", "rewarded", "closed"), rewardedInterstitial.events)

        val banner = Mediation()
        content.addView((loaded(AdType.BANNER, "banner", banner) as BannerAdapter).show())
        // The banner records no "clicked" or "closed", since it is only added to the content view.
        assertEquals(listOf("loaded") + impression + "shown", banner.events)
    }

    @Test
    fun anEmptySlotFailsToLoad() {
        val mediation = Mediation()
        // Initialisation still passes, as loaded() asserts Initialized, and the empty slot fails
        // only at load.
        loaded(AdType.INTERSTITIAL, "interstitial", mediation, slotId = "")
        assertEquals(listOf("load failed SDK_INVALID_REQUEST"), mediation.events)
    }
}
