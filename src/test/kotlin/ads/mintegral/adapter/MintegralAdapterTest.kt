/*
 * Tests the Mintegral adapters, which the registry holds under the "Mobvista" name, in the DEFAULT
 * and HB_RENDERER implementations through the shared Mediation helper. The first case resets the
 * SDK init flag before the banner load, applies GDPR consent through the PrivacyListener the
 * adapter hands over and reads the consent status back from the SDK. It then covers a missing unit
 * id, an MREC that is dismissed, an interstitial, and a rewarded video whose placements use other
 * key names. The second case renders won bids and checks that a null creative gives NO_FILL for
 * both interstitial and rewarded.
 */
package ads.mintegral.adapter

import adnetwork.Mediation
import ads.AdType
import ads.bidding.AdShower
import ads.bidding.BannerAdapter
import ads.bidding.Default
import ads.bidding.LoadState
import ads.bidding.MrecAdapter
import ads.bidding.Renderer
import android.app.Activity
import android.os.Looper
import android.view.ViewGroup
import ads.adapters.NoConsentLaw
import ads3.AppServices
import com.mbridge.msdk.out.MBridgeSDKFactory
import app.userdata.Jurisdiction
import app.userdata.PrivacyListener
import mobvista.adapter.SdkInitFlag
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import kotlinx.coroutines.runBlocking
import java.time.Duration

/**
 * Mintegral: the factories in the adapter registry make the adapters from a config entry's
 * placements; they start the SDK (handing over its consent setter), load their unit's ad (DEFAULT) or
 * render the won bid (HB_RENDERER), show and report to the mediation's callback.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class MintegralAdapterTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val registry = AppServices(NoConsentLaw).apply { loadAdProviders() }.adapterRegistry
    private val placements = mapOf("appId" to "app-1", "sign" to "key-1", "unitId" to "unit-1", "placementId" to "placement-1")

    @Test
    fun adsLoadShowAndReport() {
        // The SDK starts with the config's app id; the mediation applies the user's consent with the
        // setter that the adapter hands over.
        SdkInitFlag.isInitialized = false
        val banner = Mediation()
        var consent: Any? = null
        // The trailing lambda is the deferred callback; it captures the consent setter that the
        // next lines use.
        val (ad, initResult) = Mediation.load(registry, activity, "Mobvista", "DEFAULT", AdType.BANNER, "banner", placements, Default(), banner) { consent = it }
        assertTrue(initResult is LoadState.Loaded)
        (consent as PrivacyListener).applyConsent(Jurisdiction.GDPR, activity, Mediation.legislation)
        // The SDK singleton's consentStatus reads 1 after applyConsent, which shows the setter
        // reached the SDK.
        assertEquals(1, MBridgeSDKFactory.getMBridgeSDK().consentStatus)

        activity.setContentView((ad as BannerAdapter).show())
        shadowOf(Looper.getMainLooper()).idle()
        // The DEFAULT banner reports "show started" and then the impression once the looper is
        // idled, with no "shown".
        assertEquals(listOf("loaded", "show started", "impression"), banner.events)

        // The SDK's error text decides the reason the mediation hears.
        val unknownUnit = Mediation()
        // Removing "unitId" from the placements leaves the other keys intact, and the adapter
        // turns the SDK's error into SDK_INVALID_REQUEST.
        Mediation.load(registry, activity, "Mobvista", "DEFAULT", AdType.BANNER, "banner", placements - "unitId", Default(), unknownUnit)
        assertEquals(listOf("load failed SDK_INVALID_REQUEST"), unknownUnit.events)

        val mrec = Mediation()
        // The MREC adapter is cast to MrecAdapter so the test can dismiss it, which gives the
        // "closed" event.
        val mrecAd = Mediation.load(registry, activity, "Mobvista", "DEFAULT", AdType.MREC, "mrec", placements, Default(), mrec).first as MrecAdapter
        activity.setContentView(mrecAd.show())
        shadowOf(Looper.getMainLooper()).idle()
        mrecAd.dismiss()
        assertEquals(listOf("loaded", "show started", "impression", "closed"), mrec.events)

        val interstitial = Mediation()
        val fullscreen = Mediation.load(registry, activity, "Mobvista", "DEFAULT", AdType.INTERSTITIAL, "interstitial", placements, Default(), interstitial).first
        (fullscreen as AdShower).show(activity)
        val content = activity.findViewById<ViewGroup>(android.R.id.content)
        content.getChildAt(content.childCount - 1).performClick()
        // The DEFAULT interstitial reports the impression before "shown", and the tap gives
        // "closed" with no "clicked".
        assertEquals(listOf("loaded", "show started", "impression", "shown", "closed"), interstitial.events)

        val rewarded = Mediation()
        // The rewarded video is configured with its own key names and unit, not the shared
        // placements map.
        val rewardedPlacements = mapOf("gameID" to "app-1", "apiKey" to "key-1", "unitId" to "unit-2", "placementID" to "placement-2")
        val video = Mediation.load(registry, activity, "Mobvista", "DEFAULT", AdType.REWARDED, "video", rewardedPlacements, Default(), rewarded).first
        (video as AdShower).show(activity)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // The DEFAULT rewarded video records no impression in this list.
        assertEquals(listOf("loaded", "show started", "shown", "rewarded", "closed"), rewarded.events)
    }

    @Test
    fun wonBidsRenderShowAndReport() {
        // The local load returns only the adapter from the helper's pair; creative defaults to the
        // won bid's markup and null stands for an unsold auction.
        fun load(adType: AdType, adapterType: String, mediation: Mediation, creative: String? = "<bid markup>") =
            Mediation.load(registry, activity, "Mobvista", "HB_RENDERER", adType, adapterType, placements, Renderer(creative), mediation).first

        val interstitial = Mediation()
        (load(AdType.INTERSTITIAL, "interstitial", interstitial) as AdShower).show(activity)
        val content = activity.findViewById<ViewGroup>(android.R.id.content)
        content.getChildAt(content.childCount - 1).performClick()
        assertEquals(listOf("loaded", "show started", "impression", "shown", "closed"), interstitial.events)

        val rewarded = Mediation()
        val video = load(AdType.REWARDED, "video", rewarded)
        // Mintegral's prepare returns a String here, while the Bigo, InMobi and Unity renderers
        // return BidResult.Success.
        assertTrue(runBlocking { video.prepare(activity) } is String)
        (video as AdShower).show(activity)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(listOf("loaded", "show started", "impression", "shown", "rewarded", "closed"), rewarded.events)

        val banner = Mediation()
        activity.setContentView((load(AdType.BANNER, "banner", banner) as BannerAdapter).show())
        shadowOf(Looper.getMainLooper()).idle()
        // Unlike the DEFAULT banner, the rendered banner records "shown" before the impression.
        assertEquals(listOf("loaded", "show started", "shown", "impression"), banner.events)

        // With no won bid there is nothing to render.
        val unsold = Mediation()
        load(AdType.INTERSTITIAL, "interstitial", unsold, null)
        assertEquals(listOf("load failed NO_FILL"), unsold.events)
        val unsoldVideo = Mediation()
        load(AdType.REWARDED, "video", unsoldVideo, null)
        // The rewarded renderer reports the same NO_FILL as the interstitial when there is no
        // creative.
        assertEquals(listOf("load failed NO_FILL"), unsoldVideo.events)
    }
}
