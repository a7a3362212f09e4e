/*
 * Holds the ad format configurations, the host activity, its lifecycle and an optional ad network
 * SDK, and acts as a lifecycle observer whose only effect is to destroy that SDK when the owner is
 * destroyed. Its companion builds an AdsSettings object by combining flags from the caller with
 * values read from the activity's resources, including a list of offline banner drawable ids.
 * initSdk calls that builder when it initializes the SDK, and the observer callbacks run only
 * after the controller has been added to a lifecycle.
 */
package ads.core

import ads.splash2.SplashAdConfig
import ads2.AdNetwork2
import ads2.AdsSettings
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import app.ad.display.AdHost
import app.installed.AdConfig2
import autonews.AutoNewsAdConfig
import banner.BannerAdConfig
import dreambubble.DreamBubbleAdConfig
import gamewall.GameWallGridAdConfig
import interstitial.InterstitialAdConfig
import manualnews.ManualNewsAdConfig
import nativead.NativeAdConfig
import performance.PerformanceTracker
import rewarded.RewardedAdConfig

class AdController2(
    val banner: BannerAdConfig,
    val interstitial: InterstitialAdConfig?,
    val videoGalleryInterstitial: InterstitialAdConfig?,
    val mediumRectangle: AdHost,
    val rewardedVideoAd: RewardedAdConfig?,
    val autoNews: AutoNewsAdConfig,
    val manualNews: ManualNewsAdConfig,
    val dreamBubble: DreamBubbleAdConfig,
    val splashAd: SplashAdConfig,
    nativeAd: NativeAdConfig,
    val gameWallGrid: GameWallGridAdConfig,
    val sdk: AdNetwork2?,
    val activity: FragmentActivity,
    val performanceTracker: PerformanceTracker,
    val lifecycle: Lifecycle,
    config: AdConfig2
) : AdController, DefaultLifecycleObserver {

    override fun onCreate(owner: LifecycleOwner) { super.onCreate(owner) }
    /**
     * Releases the SDK when the owner is destroyed; does nothing when sdk is null.
     */
    override fun onDestroy(owner: LifecycleOwner) { sdk?.destroy() }
    override fun onPause(owner: LifecycleOwner) {}
    override fun onResume(owner: LifecycleOwner) { super.onResume(owner) }
    override fun onStart(owner: LifecycleOwner) { super.onStart(owner) }
    override fun onStop(owner: LifecycleOwner) {}

    companion object {
        internal fun createAdSettings(
            controller: AdController2,
            isTestMode: Boolean,
            smartBannersEnabled: Boolean,
            isPaidUser: Boolean,
            adProviderProxyFactories: List<AdProviderProxyFactory>
        ): AdsSettings {
            // For a name array of three entries where one has no drawable, getIdentifier returns 0
            // for that name and the list ends up with two ids, in array order.
            val resources = controller.activity.resources
            // Drawable names from the string array; names without a drawable are skipped.
            val banners = resources.getStringArray(2130903046)
                .map { resources.getIdentifier(it, "drawable", controller.activity.packageName).takeIf { id -> id != 0 } }
                .filterNotNull()

            val adaptiveBannersEnabled = resources.getBoolean(2131034118)
            val interstitialEnabled = resources.getBoolean(2131034142)

            // A new settings object is built on every call, and nothing is cached between calls.
            val settings = AdsSettings()
            settings.isAdaptiveBannersEnabled = adaptiveBannersEnabled
            settings.isInterstitialEnabled = interstitialEnabled
            settings.isPaidUser = isPaidUser
            settings.isSmartBannerEnabled = smartBannersEnabled
            settings.isAppQualityTrackingTestMode = isTestMode
            settings.offlineBannerResources = banners
            settings.adProviderProxyFactories = adProviderProxyFactories
            // Always empty, whatever the inputs.
            settings.autoNewsIapOfferProducts = emptyList()
            return settings
        }
    }
}
