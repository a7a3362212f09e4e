/*
 * Loads each ad format through the adapter registry's factories for the tail mediation, shows it
 * and checks the sequence of events recorded by a Mediation test callback. loaded() passes a
 * config entry with an SDK key and an ad unit, checks that the consent setter handed to deferred
 * is a PrivacyListener and that initialization returned Initialized, and returns the adapter.
 * Full-screen ads are tapped as the last child added to the activity's content view.
 */
package applovin.ads

import adnetwork.Mediation
import ads.AdType
import ads.adapters.NoConsentLaw
import ads.bidding.AdLoadParams
import ads.bidding.AdShower
import ads.bidding.BannerAdapter
import ads.bidding.Default
import ads.bidding.Initialized
import ads.bidding.TailMediation
import ads3.AppServices
import android.app.Activity
import android.os.Looper
import android.view.ViewGroup
import app.userdata.PrivacyListener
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
 * AppLovin MAX (the tail mediation, implementation "TM"): the factories found in the adapter
 * registry make the adapters from a config entry's placements; they start the SDK with its consent
 * setter, load with the tail-mediation params, show and report to the mediation's callback.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class MaxAdapterTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val content = activity.findViewById<ViewGroup>(android.R.id.content)
    private val registry = AppServices(NoConsentLaw).apply { loadAdProviders() }.adapterRegistry

    /**
     * Mediation.load returns the adapter paired with its init result. Only the adapter is returned
     * after the check. The params default to TailMediation(), the only kind the second test shows
     * loading.
     */
    private fun loaded(adType: AdType, adapterType: String, mediation: Mediation, params: AdLoadParams = TailMediation()) =
        Mediation.load(
            registry, activity, "AppLovin", "TM", adType, adapterType,
            mapOf("sdkKey" to "max-key", "adUnitId" to "unit"), params, mediation,
            deferred = { assertTrue(it is PrivacyListener) },
        ).also { (_, initResult) -> assertSame(Initialized, initResult) }.first

    /**
     * The ad shown most recently sits last among the content view's children, so this clicks it.
     */
    private fun tapAd() = content.getChildAt(content.childCount - 1).performClick()

    @Test
    fun interstitialRewardedAndBannerLoadShowAndReport() {
        val interstitial = Mediation()
        (loaded(AdType.INTERSTITIAL, "interstitial", interstitial) as AdShower).show(activity)
        tapAd()
        assertEquals(listOf("loaded", "show started", "shown", "clicked", "closed"), interstitial.events)

        val rewarded = Mediation()
        val video = loaded(AdType.REWARDED, "video", rewarded) as AdShower
        video.show(activity)
        // The rewarded video completes and closes as the main looper advances 1 s, with no tap.
        // Its events therefore have no "clicked".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(listOf("loaded", "show started", "shown", "rewarded", "closed"), rewarded.events)
        // A shown ad is spent: showing it again fails.
        video.show(activity)
        // Only the last event is checked, so the earlier five stay as they were.
        assertEquals("show failed", rewarded.events.last())

        // The rewarded interstitial rewards as it is closed.
        val rewardedInterstitial = Mediation()
        (loaded(AdType.REWARDED, "rewarded-interstitial", rewardedInterstitial) as AdShower).show(activity)
        tapAd()
        assertEquals(listOf("loaded", "show started", "shown", "clicked", "rewarded", "closed"), rewardedInterstitial.events)

        val banner = Mediation()
        // A banner is shown by adding the adapter's view to the content view. The test expects no
        // close event for it.
        content.addView((loaded(AdType.BANNER, "banner", banner) as BannerAdapter).show())
        assertEquals(listOf("loaded", "show started", "shown"), banner.events)
    }

    @Test
    fun onlyTailMediationParamsLoad() {
        val mediation = Mediation()
        loaded(AdType.INTERSTITIAL, "interstitial", mediation, Default())
        // Default params make the load fail with SDK_INVALID_REQUEST as the only event.
        // Initialization still returned Initialized, since loaded() asserted that.
        assertEquals(listOf("load failed SDK_INVALID_REQUEST"), mediation.events)
    }
}
