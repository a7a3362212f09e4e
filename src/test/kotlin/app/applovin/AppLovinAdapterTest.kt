/*
 * Checks the AppLovin adapters of the DEFAULT implementation step by step. loaded finds the
 * factory in the registry and creates the adapter from an SDK key and a zone id. It then
 * initializes the adapter with a fixed LegislationData, capturing the init result and the consent
 * setter, and loads through a local AdCallback that records event names before idling the main
 * looper. After a full-screen show, playShownAd builds the SDK's full-screen activity from the
 * started intent and runs it, with or without a tap. Event lists are compared for the
 * interstitial, rewarded, rewarded interstitial and banner ads.
 */
package app.applovin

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
import com.applovin.adview.AppLovinFullscreenActivity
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
import java.lang.ref.Reference
import java.time.Duration

/**
 * AppLovin (DEFAULT implementation): the factories found in the adapter registry make the adapters
 * from a config entry's placements; they start the SDK, hand over its consent setter, load, show
 * on the SDK's full-screen screen and report to the mediation's callback.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class AppLovinAdapterTest {
    /**
     * Records each callback as a short string in call order, so a test compares a single list;
     * failures keep only the error code, and a show failure keeps only a fixed phrase.
     */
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
    }

    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val legislation = LegislationData(true, ConsentStatus.PASSED, false, true, true, LegislationUserData(null, null))
    private val registry = AppServices(NoConsentLaw).apply { loadAdProviders() }.adapterRegistry

    private fun loaded(adType: AdType, adapterType: String, mediation: Mediation): AdLoader {
        // The lookup keys are sdk id, ad type, implementation id and adapter type; a missing entry
        // makes the cast fail at once.
        val factory = registry.findProxy("AppLovin", adType, "DEFAULT", adapterType) as BidderInfo
        val ad = factory.create(mapOf("sdkKey" to "key", "zoneId" to "zone"), emptyMap(), false) as AdLoader
        var initResult: Any? = null
        var consent: Any? = null
        // The two lambdas capture the init result and the consent setter so that both can be
        // asserted right after the call.
        ad.initialize(activity, legislation, { initResult = it }, { consent = it })
        assertSame(Initialized, initResult)
        assertTrue(consent is PrivacyListener)
        // runBlocking waits for the suspending loadAd; the looper is then idled so that callbacks
        // posted to the main thread run before the adapter is returned.
        runBlocking { ad.loadAd(activity, mediation, Default()) }
        shadowOf(Looper.getMainLooper()).idle()
        return ad
    }

    /**
     * Runs the SDK's full-screen screen that show() started; tapping it clicks and closes it early.
     * The SDK holds the adapter weakly, so the test holds it as the mediation does.
     */
    private fun playShownAd(adapter: Any, tap: Boolean) {
        // nextStartedActivity takes the most recent intent started from the application, which
        // here is the one the preceding show() started.
        val intent = shadowOf(activity.application).nextStartedActivity
        val screen = Robolectric.buildActivity(AppLovinFullscreenActivity::class.java, intent).setup().get()
        if (tap) screen.findViewById<ViewGroup>(android.R.id.content).getChildAt(0).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // reachabilityFence keeps the adapter strongly reachable until this point, after the
        // screen has run its second of looper time.
        Reference.reachabilityFence(adapter)
    }

    @Test
    fun interstitialRewardedAndBannerLoadShowAndReport() {
        val interstitial = Mediation()
        val ad = loaded(AdType.INTERSTITIAL, "interstitial", interstitial) as AdShower
        ad.show(activity)
        playShownAd(ad, tap = true)
        assertEquals(listOf("loaded", "show started", "shown", "impression", "clicked", "closed"), interstitial.events)

        val rewarded = Mediation()
        val video = loaded(AdType.REWARDED, "video", rewarded) as AdShower
        video.show(activity)
        // Without a tap the video plays through the idled second and earns "rewarded".
        playShownAd(video, tap = false)
        assertEquals(listOf("loaded", "show started", "shown", "impression", "rewarded", "closed"), rewarded.events)
        // The preloaded video is spent: showing it again fails.
        video.show(activity)
        assertEquals("show failed", rewarded.events.last())

        val rewardedInterstitial = Mediation()
        val rewardedAd = loaded(AdType.REWARDED, "rewarded-interstitial", rewardedInterstitial) as AdShower
        rewardedAd.show(activity)
        // The tap closes the rewarded interstitial early, before the video can earn a reward.
        playShownAd(rewardedAd, tap = true)
        // Skipped before the video's end: no reward.
        assertEquals(listOf("loaded", "show started", "shown", "impression", "clicked", "closed"), rewardedInterstitial.events)

        val banner = Mediation()
        // show() returns the banner view, which is added to the content before the events are
        // checked.
        val view = (loaded(AdType.BANNER, "banner", banner) as BannerAdapter).show()
        activity.findViewById<ViewGroup>(android.R.id.content).addView(view)
        // For the banner, show started and impression are recorded but no shown.
        assertEquals(listOf("loaded", "show started", "impression"), banner.events)
    }
}
