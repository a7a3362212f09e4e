/*
 * Tests AdManager against a scripted mediation inside a Robolectric activity, recording each
 * message it sends to the engine as an "object.method(data)" string. The fake mediation reports
 * interstitial and rewarded loads as loaded at once and calls the show callbacks synchronously.
 * With Unconfined coroutine scopes, each load and show has finished by the time the manager's call
 * returns, so the tests assert on the recorded list right away. The banner test checks where the
 * manager puts its container in the host layout and what it forwards to the mediation. The last
 * test flips the ad-free lambda mid-test to check that ads are withheld.
 */
package app.ads

import adcontrol.AdControllerImpl
import ads.banner.BannerPosition
import ads.renderer.InventoryRenderer
import ads.renderer.InventorySize
import ads2.AdsSettings
import ads2.IapOfferFailedState
import ads2.AdUnitListener
import ads2.IapOfferLoadedState
import ads2.IapOfferState
import ads2.O7Ads
import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.fragment.app.FragmentActivity
import app.engine.EngineMessenger
import com.ixtenix.engine.inventory.InventoryBinding
import com.ixtenix.inventory.api.core.AdUnits
import com.ixtenix.inventory.navidad.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The engine's ad manager: what it asks of the mediation and what it tells the engine. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class AdManagerTest {
    /**
     * The ordered record that the tests compare against; the messenger below appends one entry per
     * call.
     */
    private val sent = mutableListOf<String>()
    private val messenger = object : EngineMessenger {
        override fun sendMessage(objectName: String, methodName: String, data: String) {
            // This format lets assertions compare whole calls as strings, e.g.
            // "NativeInterface._OnRewardedAdLoaded()" when data is empty.
            sent += "$objectName.$methodName($data)"
        }
    }
    /**
     * Every method is a no-op: the manager's constructor takes this binding, but these tests
     * exercise nothing through it.
     */
    private val selsaNix = object : InventoryBinding.SelsaNixBinding {
        override fun initNews() {}
        override fun afterFirstRoomSceneLoad() {}
        override fun onManualNewsButtonImpression() {}
        override fun clearSelsaNix() {}
        override fun onConfigurationChanged(configuration: Configuration) {}
        override fun onBackPressed() {}
        override fun openManualNews() {}
        override fun openManualNewsOnPlacement(placement: String) {}
        override fun openAutoNews() {}
    }

    /** Mediation whose ads load at once and, once shown, report shown, reward and close. */
    private class Mediation : O7Ads {
        /**
         * Set by startBanners so a test can check which view the manager handed over for the
         * banner.
         */
        var bannerView: ViewGroup? = null
        /**
         * The last position received through bannerPositionChanged; it stays null until the
         * manager moves the banner.
         */
        var position: BannerPosition? = null
        override suspend fun startBanners(activity: Activity, viewGroup: ViewGroup, o7AdsShowCallback: AdUnitListener) {
            bannerView = viewGroup
        }
        override fun bannerPositionChanged(to: BannerPosition) {
            position = to
        }
        /**
         * The banner test expects getBannerMaxHeight to return exactly this 90.
         */
        override fun bannerMaxHeight() = 90
        /**
         * Loading succeeds without suspending, so loadInterstitialAd has sent
         * _OnInterstitialAdLoaded before showInterstitialAd runs.
         */
        override suspend fun loadInterstitial(activity: Activity): IapOfferState = IapOfferLoadedState
        override fun showInterstitial(activity: Activity, o7AdsShowCallback: AdUnitListener) {
            // Closing synchronously with completed true and provider "offline" gives the "success"
            // result and the adProvider "offline" in the expected JSON.
            o7AdsShowCallback.onAdClosed(AdUnits.DEFAULT_INTERSTITIAL, "offline", true)
        }
        override suspend fun init(context: Context, adsSettings: AdsSettings) {}
        override suspend fun updateSettings(callback: (AdsSettings) -> Unit) {}
        override suspend fun loadGameWallGrid(activity: Activity): IapOfferState = IapOfferFailedState
        override fun showGameWallGrid(activity: Activity, o7AdsShowCallback: AdUnitListener) {}
        override fun getGameWallGridIconData() = null
        override suspend fun autoNewsEnabled() = false
        override suspend fun loadAutoNews(activity: Activity): IapOfferState = IapOfferFailedState
        override fun showAutoNews(activity: Activity, o7AdsShowCallback: AdUnitListener) {}
        override suspend fun manualNewsEnabled() = false
        override suspend fun loadManualNews(activity: Activity): IapOfferState = IapOfferFailedState
        override fun showManualNews(activity: Activity, o7AdsShowCallback: AdUnitListener) {}
        override suspend fun isLoadOnFirstSession() = false
        override fun getManualNewsIconPath() = null
        override suspend fun loadSplash(activity: Activity): IapOfferState = IapOfferFailedState
        override fun showSplash(activity: Activity, o7AdsShowCallback: AdUnitListener) {}
        override suspend fun loadMrec(activity: Activity): IapOfferState = IapOfferFailedState
        override fun showMrec(activity: Activity, container: ViewGroup, o7AdsShowCallback: AdUnitListener) {}
        override fun closeMrec() {}
        override suspend fun loadDreamBubble(activity: Activity): IapOfferState = IapOfferFailedState
        override fun showDreamBubble(activity: Activity, container: ViewGroup, o7AdsShowCallback: AdUnitListener) {}
        override fun closeDreamBubble() {}
        @Deprecated("Native ads are not supported")
        override suspend fun loadNative(activity: Activity): IapOfferState = IapOfferFailedState
        override fun createInventoryRenderer(size: InventorySize): InventoryRenderer = throw UnsupportedOperationException()
        override fun getExternalDangerousPermissions(context: Context) = emptyList<String>()
        override fun destroy() {}
        override suspend fun loadRewarded(activity: Activity): IapOfferState = IapOfferLoadedState
        override fun showRewarded(activity: Activity, o7AdsShowCallback: AdUnitListener) {
            // The reward is reported before the close, and the expected close message for this
            // show carries "reward":true.
            o7AdsShowCallback.onAdReward(AdUnits.DEFAULT_REWARDED, "offline", emptyMap<String, Any>())
            o7AdsShowCallback.onAdClosed(AdUnits.DEFAULT_REWARDED, "offline", true)
        }
    }

    /**
     * setup() drives the activity through create, start and resume so that it can host views.
     */
    private val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    /**
     * This layout becomes the content view and is passed to the manager; the banner test expects
     * it as the container's parent.
     */
    private val host = RelativeLayout(activity).also { activity.setContentView(it) }
    private val mediation = Mediation()
    /**
     * Read through the constructor's final lambda, so changing it mid-test changes what the
     * manager sees on its next query.
     */
    private var adFree = false
    /**
     * Unconfined dispatchers run coroutines on the calling thread until their first suspension,
     * and the fake's suspend methods never suspend.
     */
    private val manager = AdManager(activity, AdControllerImpl(mediation, activity, CoroutineScope(Dispatchers.Unconfined)), host, messenger, activity, selsaNix, CoroutineScope(Dispatchers.Unconfined)) { adFree }

    @Test
    fun fullscreenAdsLoadShowAndClose() {
        manager.loadInterstitialAd()
        // true means the show was accepted; its close message is already recorded when the call
        // returns.
        assertTrue(manager.showInterstitialAd())
        manager.loadRewardedAd()
        assertTrue(manager.showRewardedAd())
        // Rewarded closes also arrive as _OnInterstitialAdClosed, told apart from interstitial
        // closes only by the reward flag.
        assertEquals(
            listOf(
                "NativeInterface._OnInterstitialAdLoaded()",
                "NativeInterface._OnInterstitialAdClosed({\"result\":\"success\",\"adProvider\":\"offline\"})",
                "NativeInterface._OnRewardedAdLoaded()",
                "NativeInterface._OnInterstitialAdClosed({\"result\":\"success\",\"adProvider\":\"offline\",\"reward\":true})",
            ),
            sent,
        )
    }

    @Test
    fun bannerShowsInItsContainerMovesAndHides() {
        manager.setBannerAdVisible(true)
        // The banner is made visible first so that the container has been created; !! fails the
        // test if it is still null.
        val container = manager.bannerContainer!!
        assertEquals(host, container.parent)
        // The mediation gets the FrameLayout with the banner id inside the container, not the
        // container itself.
        assertEquals(container.findViewById<FrameLayout>(R.id.o7navidad_banner_ad), mediation.bannerView)
        assertEquals(RelativeLayout.TRUE, (container.layoutParams as RelativeLayout.LayoutParams).getRule(RelativeLayout.ALIGN_PARENT_BOTTOM))

        // true maps to TOP, and the same container's layout rule switches from bottom to top.
        manager.setBannerAdPosition(true)
        assertEquals(BannerPosition.TOP, mediation.position)
        assertEquals(RelativeLayout.TRUE, (container.layoutParams as RelativeLayout.LayoutParams).getRule(RelativeLayout.ALIGN_PARENT_TOP))
        assertEquals(90, manager.getBannerMaxHeight())

        // Hiding is checked through the visibility of the container captured earlier.
        manager.setBannerAdVisible(false)
        assertEquals(View.GONE, container.visibility)
    }

    @Test
    fun paidUsersGetNoAds() {
        // The banner is shown while ads are still on, so the later call tests hiding an existing
        // banner rather than never creating one.
        manager.setBannerAdVisible(true)
        adFree = true
        assertFalse(manager.isAdsEnabled())
        manager.setBannerAdVisible(true)
        assertEquals(View.GONE, manager.bannerContainer!!.visibility)
        assertFalse(manager.showInterstitialAd())
        manager.loadRewardedAd()
        // An empty list means neither the load nor the refused show sent any engine message once
        // the user is ad-free.
        assertTrue(sent.isEmpty())
    }
}
