/*
 * Adapts the base full-screen inventory to manual news. Load and show are forwarded to adLoader,
 * which also supplies the availability flag and the icon path.
 */
package com.ixtenix.felis.inventory.manualnews

import adinventory.InventoryTrigger
import adinventory.ShowCallback
import adsdk.AdLoader
import android.app.Activity
import com.ixtenix.felis.core.session.Session
import com.ixtenix.felis.inventory.AdLoadListener
import com.ixtenix.felis.inventory.FullScreenInventoryBase
import manualnewsads.ManualNewsInventory

class ManualNewsImpl : FullScreenInventoryBase(), ManualNewsInventory {

    /**
     * Only a new session triggers an automatic reload, and the load delay and cooldown are always
     * zero.
     */
    private val reloadEvents = setOf(InventoryTrigger.OnNewSession)

    override val loadDelay: Long get() = 0L

    override val remainingCooldown: Long get() = 0L

    override val isShowing: Boolean get() = true

    override val autoLoadEventSet: Set<InventoryTrigger> get() = reloadEvents

    override fun AdLoader.loadWithListener(activity: Activity?, listener: AdLoadListener): Unit? {
        return adLoader?.loadManualNews(activity, listener)
    }

    override fun AdLoader.showAd(activity: Activity?, callback: ShowCallback): Unit? {
        return adLoader?.showManualNews(activity, callback)
    }

    override fun Session.trackSession() {
        session.setScene(Session.Scene.LanviTec)
    }

    /**
     * Dismiss times are ignored and never stored.
     */
    override fun recordDismissTime(dismissMillis: Long) = Unit

    /**
     * This is false when adLoader is null; iconPath is likewise null in that case.
     */
    override val isAvailable: Boolean get() = adLoader?.isManualNewsEnabled ?: false

    override val iconPath: String? get() = adLoader?.manualNewsIconPath
}
