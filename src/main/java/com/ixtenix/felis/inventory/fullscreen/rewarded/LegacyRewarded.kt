/*
 * Adapts the base full-screen inventory to rewarded video. Load and show go through adLoader, and
 * the scene is set to RewardedVideo. Timing is based on the configured rewarded cooldown.
 */
package com.ixtenix.felis.inventory.fullscreen.rewarded

import adinventory.InventoryTrigger
import adinventory.ShowCallback
import adsdk.AdLoader
import android.app.Activity
import com.ixtenix.felis.core.session.Session
import com.ixtenix.felis.inventory.AdLoadListener
import com.ixtenix.felis.inventory.FullScreenInventoryBase
import rewardedads.RewardedInventory
import java.util.Calendar
import java.util.concurrent.TimeUnit

class LegacyRewarded : FullScreenInventoryBase(), RewardedInventory {

    /**
     * Five minutes, or 300000 ms; loadDelay falls back to this when no rewarded cooldown is
     * configured.
     */
    private val timeoutMillis: Long = TimeUnit.MINUTES.toMillis(5)

    /**
     * Unlike the legacy interstitial, a finished show also triggers a reload.
     */
    private val reloadEvents = setOf(
        InventoryTrigger.OnResume, InventoryTrigger.OnLoadFailed, InventoryTrigger.OnShowFinish
    )

    override val loadDelay: Long
        get() {
            val now = Calendar.getInstance().timeInMillis
            val cooldown = adsConfig?.rewarded?.cooldown ?: timeoutMillis
            return maxOf(clampRemaining(stats.lastShowMillis, cooldown, now), 0L)
        }

    override val remainingCooldown: Long get() = 0L

    override val isShowing: Boolean
        get() {
            val cooldown = adsConfig?.rewarded?.cooldown ?: 0L
            // Here a missing cooldown counts as zero rather than five minutes. For example, last
            // show 1000, cooldown 300000 and last dismiss 5000 give 296000, so the result is true.
            return (stats.lastShowMillis + cooldown) - stats.lastDismissMillis > 0L
        }

    override val autoLoadEventSet: Set<InventoryTrigger> get() = reloadEvents

    override fun AdLoader.loadWithListener(activity: Activity?, listener: AdLoadListener): Unit? {
        return adLoader?.loadRewarded(activity, listener)
    }

    override fun AdLoader.showAd(activity: Activity?, callback: ShowCallback): Unit? {
        return adLoader?.showRewarded(activity, callback)
    }

    override fun Session.trackSession() {
        session.setScene(Session.Scene.RewardedVideo)
    }
}
