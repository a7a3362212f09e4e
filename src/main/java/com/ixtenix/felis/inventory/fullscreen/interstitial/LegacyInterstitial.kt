/*
 * Adapts the base full-screen inventory to interstitial ads. Load and show calls are forwarded to
 * adLoader, and the session scene is set to Interstitial. Both the load delay and the showing flag
 * come from the last show time and the configured interstitial load delay.
 */
package com.ixtenix.felis.inventory.fullscreen.interstitial

import adinventory.InventoryTrigger
import adinventory.ShowCallback
import adsdk.AdLoader
import android.app.Activity
import com.ixtenix.felis.core.session.Session
import com.ixtenix.felis.inventory.AdLoadListener
import com.ixtenix.felis.inventory.FullScreenInventoryBase
import interstitialads.InterstitialInventory

class LegacyInterstitial : FullScreenInventoryBase(), InterstitialInventory {

    /**
     * Automatic reloads fire on resume and after a failed load.
     */
    private val reloadEvents = setOf(
        InventoryTrigger.OnResume, InventoryTrigger.OnLoadFailed
    )

    override val loadDelay: Long
        get() {
            val now = nowMillis()
            val delay = adsConfig?.interstitial?.loadDelay ?: 0L
            return maxOf(clampRemaining(stats.lastShowMillis, delay, now), 0L)
        }

    override val remainingCooldown: Long get() = 0L

    override val isShowing: Boolean
        get() {
            val now = nowMillis()
            val delay = adsConfig?.interstitial?.loadDelay ?: 0L
            // This uses the same inputs as loadDelay, so it is true exactly when loadDelay is
            // positive.
            return clampRemaining(stats.lastShowMillis, delay, now) > 0L
        }

    override val autoLoadEventSet: Set<InventoryTrigger> get() = reloadEvents

    override fun AdLoader.loadWithListener(activity: Activity?, listener: AdLoadListener): Unit? {
        // The safe call returns null when adLoader is null, so no load starts.
        return adLoader?.loadInterstitial(activity, listener)
    }

    override fun AdLoader.showAd(activity: Activity?, callback: ShowCallback): Unit? {
        return adLoader?.showInterstitial(activity, callback)
    }

    override fun Session.trackSession() {
        session.setScene(Session.Scene.Interstitial)
    }
}
