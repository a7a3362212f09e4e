/*
 * Bridges the engine's ad calls to the mediation. Each entry point first checks that a mediation
 * exists and that the user is not ad-free; UI work runs on the main thread and loads run in the
 * given scope. Results return to the engine as NativeInterface messages, and full-screen closes
 * are serialized to JSON with Moshi. Banners are created lazily and started once.
 */
package app.ads

import adcontrol.AdControllerImpl
import ads.banner.BannerPosition
import ads.core.AdController
import ads2.AdUnitListener
import ads2.IapOfferLoadedState
import ads2.O7Ads
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.fragment.app.FragmentActivity
import app.engine.EngineMessenger
import com.ixtenix.engine.inventory.InventoryBinding
import com.ixtenix.engine.inventory.InventoryResult
import com.ixtenix.engine.inventory.InventoryResultJsonAdapter
import com.ixtenix.inventory.api.core.AdUnits
import com.ixtenix.inventory.navidad.R
import com.squareup.moshi.Moshi
import kotlinx.coroutines.CoroutineScope
import logging.Logger
import kotlinx.coroutines.launch

/**
 * The engine's ad manager: banners in the o7navidad_banner_container layout inside the activity's
 * banner host, interstitial and rewarded loads and shows through the ads mediation, and the
 * NativeInterface messages that tell the engine the outcome. Paid users get no ads.
 */
class AdManager(
    @JvmField val activity: FragmentActivity,
    @JvmField val ads: AdController,
    @JvmField val bannerLayout: RelativeLayout,
    @JvmField val engineMessenger: EngineMessenger,
    @JvmField val context: Context,
    private val selsaNix: InventoryBinding.SelsaNixBinding?,
    private val scope: CoroutineScope,
    private val isAdFree: () -> Boolean,
) : InventoryBinding {

    /** The mediation behind the app's ads controller; null when there is none. */
    private val sdk: O7Ads? = (ads as AdControllerImpl).sdk

    /**
     * Built once and reused for every close message.
     */
    private val resultAdapter = InventoryResultJsonAdapter(Moshi.Builder().build())

    @JvmField
    val logger = Logger()

    /** The banner container, inflated from o7navidad_banner_container on first show. */
    internal var bannerContainer: LinearLayout? = null
    /**
     * Guards startBanners, so later visible calls only unhide the container.
     */
    private var bannersStarted = false
    /**
     * Remembered so that a container created later still gets the last requested side.
     */
    private var bannerAtTop = false

    /** The news part's binding; null until the news part creates one. */
    override fun getSelsaNix(): InventoryBinding.SelsaNixBinding = selsaNix!!

    /**
     * Both conditions must hold; otherwise every load and show returns early, and shows return
     * false.
     */
    override fun isAdsEnabled(): Boolean = sdk != null && !isAdFree()

    override fun setBannerAdVisible(visible: Boolean) {
        activity.runOnUiThread {
            // Hiding never creates the container; if none exists yet, nothing happens.
            if (!visible || !isAdsEnabled()) {
                bannerContainer?.visibility = View.GONE
                return@runOnUiThread
            }
            // Once made, the container is reused and only its visibility toggles.
            val container = bannerContainer ?: createBannerContainer()
            container.visibility = View.VISIBLE
            if (!bannersStarted) {
                bannersStarted = true
                val adView = container.findViewById<FrameLayout>(R.id.o7navidad_banner_ad)
                // The mediation draws into the layout's o7navidad_banner_ad frame, not into the
                // outer container.
                scope.launch { sdk!!.startBanners(activity, adView, Listener()) }
            }
        }
    }

    private fun createBannerContainer(): LinearLayout {
        val container = LinearLayout(activity)
        container.orientation = LinearLayout.VERTICAL
        View.inflate(activity, R.layout.o7navidad_banner_container, container)
        // Added to the host with params that reflect the current bannerAtTop.
        bannerLayout.addView(container, bannerLayoutParams())
        bannerContainer = container
        return container
    }

    private fun bannerLayoutParams(): RelativeLayout.LayoutParams {
        val params = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Exactly one of the two parent-alignment rules is set, so the banner pins to either the
        // top or the bottom.
        params.addRule(if (bannerAtTop) RelativeLayout.ALIGN_PARENT_TOP else RelativeLayout.ALIGN_PARENT_BOTTOM)
        return params
    }

    override fun setBannerAdPosition(top: Boolean) {
        activity.runOnUiThread {
            bannerAtTop = top
            // Replacing the params moves an existing container; with none, only the flag and the
            // mediation are updated.
            bannerContainer?.layoutParams = bannerLayoutParams()
            sdk?.bannerPositionChanged(if (top) BannerPosition.TOP else BannerPosition.BOTTOM)
        }
    }

    /**
     * Zero when there is no mediation.
     */
    override fun getBannerMaxHeight(): Int = sdk?.bannerMaxHeight() ?: 0

    override fun loadInterstitialAd() {
        if (!isAdsEnabled()) return
        scope.launch {
            // Only a loaded state reaches the engine; a failed load or any other state sends
            // nothing.
            if (sdk!!.loadInterstitial(activity) === IapOfferLoadedState) {
                engineMessenger.sendMessage("NativeInterface", "_OnInterstitialAdLoaded", "")
            }
        }
    }

    override fun showInterstitialAd(): Boolean {
        if (!isAdsEnabled()) return false
        // Returns true once the show is handed to the UI thread, whatever its outcome.
        activity.runOnUiThread { sdk!!.showInterstitial(activity, Listener()) }
        return true
    }

    override fun loadRewardedAd() {
        if (!isAdsEnabled()) return
        scope.launch {
            if (sdk!!.loadRewarded(activity) === IapOfferLoadedState) {
                engineMessenger.sendMessage("NativeInterface", "_OnRewardedAdLoaded", "")
            }
        }
    }

    override fun showRewardedAd(): Boolean {
        if (!isAdsEnabled()) return false
        activity.runOnUiThread { sdk!!.showRewarded(activity, Listener()) }
        return true
    }

    private fun sendClosed(result: InventoryResult) {
        // Interstitial and rewarded results both go through this one _OnInterstitialAdClosed
        // message.
        engineMessenger.sendMessage("NativeInterface", "_OnInterstitialAdClosed", resultAdapter.toJson(result))
    }

    /**
     * One show's outcome. A full-screen ad's close (or failure) is reported once as an
     * InventoryResult; a rewarded ad that paid its reward says so.
     */
    private inner class Listener : AdUnitListener {
        /**
         * Each show gets a fresh Listener, so this flag never carries over from an earlier ad.
         */
        private var rewarded = false

        override fun onAdClicked(adUnit: AdUnits?) {}

        override fun onAdLoaded(adUnit: AdUnits?, placement: String?) {}

        override fun onAdReward(adUnit: AdUnits?, placement: String?, rewardData: Map<*, *>?) {
            rewarded = true
        }

        override fun onAdClosed(adUnit: AdUnits?, placement: String?, completed: Boolean) {
            // Banner closes are ignored; only full-screen closes reach the engine.
            if (adUnit == AdUnits.DEFAULT_BANNER) return
            // The reward is true or false only for the default rewarded unit, so a rewarded ad
            // closed without onAdReward sends false; other units send null.
            val reward = if (adUnit == AdUnits.DEFAULT_REWARDED) rewarded else null
            sendClosed(InventoryResult("success", placement, reward))
        }

        /**
         * Load errors and other errors are not forwarded to the engine here.
         */
        override fun onAdError(adUnit: AdUnits?, errorCode: String?, errorMessage: String?) {}

        override fun onAdFailedToShow(adUnit: AdUnits?, errorMessage: String?) {
            // A failed show is reported as an error result with no placement and no reward.
            if (adUnit == AdUnits.DEFAULT_BANNER) return
            sendClosed(InventoryResult("error", null, null))
        }
    }
}
