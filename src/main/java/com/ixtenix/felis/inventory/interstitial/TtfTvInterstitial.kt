/*
 * Adapts the base full-screen inventory to the ttftv interstitial. Load and show are forwarded to
 * the matching adLoader calls, and the scene is set to Interstitial. The load delay combines three
 * clampRemaining checks and the cooldown combines two. Each check takes its delay from the
 * interstitial config and uses zero when that value is absent.
 */
package com.ixtenix.felis.inventory.interstitial

import adinventory.InventoryTrigger
import adinventory.ShowCallback
import adsdk.AdLoader
import android.app.Activity
import com.ixtenix.felis.core.session.Session
import com.ixtenix.felis.inventory.AdLoadListener
import com.ixtenix.felis.inventory.FullScreenInventoryBase
import interstitialads.InterstitialInventory

class TtfTvInterstitial : FullScreenInventoryBase(), InterstitialInventory {

    /**
     * Reloads fire on resume, on a failed load, on a finished show and on a new session.
     */
    private val reloadEvents = setOf(
        InventoryTrigger.OnResume, InventoryTrigger.OnLoadFailed,
        InventoryTrigger.OnShowFinish, InventoryTrigger.OnNewSession
    )

    // Longest of the remaining delays after the last show, the session start and the last load
    override val loadDelay: Long
        get() {
            val now = nowMillis()
            val afterShow = clampRemaining(
                stats.lastShowMillis, adsConfig?.interstitial?.loadDelay ?: 0L, now
            )
            val afterSession = clampRemaining(
                session.sessionDuration,
                adsConfig?.interstitial?.sessionDelay ?: 0L, now
            )
            val afterLoad = clampRemaining(
                stats.lastLoadMillis,
                adsConfig?.interstitial?.statsDelay ?: 0L, now
            )
            val minimum = 0L
            // For example, afterShow 0, afterSession 2000 and afterLoad -500 give 2000; if all
            // three are negative, the zero floor wins.
            return maxOf(afterShow, afterSession, afterLoad, minimum)
        }

    /**
     * This is measured from the session duration and the last load, but with cooldown and
     * ttftvDelay instead of the delays that loadDelay uses.
     */
    override val remainingCooldown: Long
        get() {
            val now = nowMillis()
            val afterSession = clampRemaining(
                session.sessionDuration,
                adsConfig?.interstitial?.cooldown ?: 0L, now
            )
            val afterLoad = clampRemaining(
                stats.lastLoadMillis,
                adsConfig?.interstitial?.ttftvDelay ?: 0L, now
            )
            return maxOf(afterSession, afterLoad, 0L)
        }

    /**
     * This is constant and does not depend on any timing.
     */
    override val isShowing: Boolean get() = true

    override val autoLoadEventSet: Set<InventoryTrigger> get() = reloadEvents

    override fun AdLoader.loadWithListener(activity: Activity?, listener: AdLoadListener): Unit? {
        return adLoader?.loadTtftvInterstitial(activity, listener)
    }

    override fun AdLoader.showAd(activity: Activity?, callback: ShowCallback): Unit? {
        return adLoader?.showTtftvInterstitial(activity, callback)
    }

    override fun Session.trackSession() {
        session.setScene(Session.Scene.Interstitial)
    }
}
