/*
 * Holds the ad inventories it is constructed with and hands each one out unchanged through the
 * Inventory getters. It also links the optional AdLoader bridge to outside events. It registers
 * itself as a lifecycle observer, so pauses and resumes reach the bridge with the activity, each
 * wrapped in a performance trace. It also watches the ads section of the config and tells the
 * bridge when a value arrives. When no bridge was supplied, all of this forwarding silently does
 * nothing.
 */
package com.ixtenix.felis.inventory

import android.app.Activity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.ixtenix.felis.core.config.Config
import com.ixtenix.felis.inventory.banner.AdjustableBanner
import com.ixtenix.felis.inventory.banner.Banner
import com.ixtenix.felis.inventory.dreambubble.DreamBubble
import com.ixtenix.felis.inventory.nat.NativeInventory
import adprovider.AdProviderService
import interstitial.InterstitialInventory
import rewarded.RewardedInventory
import splash.SplashInventory
import performance.PerformanceTracker
import autonews.AutoNewsInventory
import ads.AdLoader
import manualnews.ManualNewsInventory

internal class InventoryImpl(
    private val banner: Banner,
    private val adjustableBanner: AdjustableBanner,
    private val rewardedInventory: RewardedInventory?,
    private val interstitialInventory: InterstitialInventory?,
    private val autoNews: AutoNewsInventory,
    private val manualNews: ManualNewsInventory,
    private val dreamBubble: DreamBubble,
    private val splashAd: SplashInventory,
    private val nativeInventory: NativeInventory,
    private val talkingTomAndFriendsTv: Inventory.TalkingTomInventory,
    private val adProviderBridge: AdLoader?,
    private val adProviderService: AdProviderService,
    private val activity: Activity,
    private val performanceTracker: PerformanceTracker,
    lifecycle: Lifecycle,
    config: Config
) : Inventory, DefaultLifecycleObserver {

    init {
        // Registering during construction means every pause and resume after this point is
        // forwarded, with no separate setup call needed.
        lifecycle.addObserver(this)
        // Notify the ad provider whenever a non-null ads config arrives
        config.observeConfig { it.getAds() }
            .observeForever {
                // Empty ads config emissions are dropped, so the bridge is only notified when an
                // actual ads value is present.
                it ?: return@observeForever
                adProviderBridge?.appConfigUpdated()
            }
    }

    override fun getRewardedInventory(): RewardedInventory? {
        return rewardedInventory
    }

    override fun getAdProviderService(): AdProviderService {
        return adProviderService
    }

    override fun getAutoNewsInventory(): AutoNewsInventory {
        return autoNews
    }

    override fun getTalkingTomInventory(): Inventory.TalkingTomInventory {
        return talkingTomAndFriendsTv
    }

    override fun getSplashInventory(): SplashInventory {
        return splashAd
    }

    override fun getInterstitialInventory(): InterstitialInventory? {
        return interstitialInventory
    }

    /**
     * This reports whether an AdLoader bridge was supplied at construction, not whether a config
     * value has arrived yet.
     */
    override fun hasAppConfig(): Boolean {
        return adProviderBridge != null
    }

    override fun getBanner(): Banner {
        return banner
    }

    override fun getDreamBubble(): DreamBubble {
        return dreamBubble
    }

    override fun getManualNewsInventory(): ManualNewsInventory {
        return manualNews
    }

    override fun getNativeInventory(): NativeInventory {
        return nativeInventory
    }

    /**
     * Triggers the same bridge notification as the config observer, so callers can force a refresh
     * without a new config emission.
     */
    override fun onAppConfigUpdated() {
        adProviderBridge?.appConfigUpdated()
    }

    override fun onPause(owner: LifecycleOwner) {
        // The trace runs even without a bridge; in that case the traced block is simply empty.
        performanceTracker.trace("OnPauseInventory") { adProviderBridge?.onPause(activity) }
    }

    override fun onResume(owner: LifecycleOwner) {
        // Mirrors onPause, passing the constructor's activity rather than anything from the
        // lifecycle owner.
        performanceTracker.trace("OnResumeInventory") { adProviderBridge?.onResume(activity) }
    }
}
