/*
 * Adapts the base full-screen inventory to splash ads. Load and show are forwarded to adLoader,
 * and the scene is set to SplashAd. There is no load delay or cooldown.
 */
package com.ixtenix.felis.inventory.splash

import adinventory.ShowCallback
import adsdk.AdLoader
import android.app.Activity
import com.ixtenix.felis.core.session.Session
import com.ixtenix.felis.inventory.AdLoadListener
import com.ixtenix.felis.inventory.FullScreenInventoryBase
import splashads.SplashInventory

/**
 * autoLoadEventSet is not overridden, so the inherited set decides which triggers reload a splash.
 */
class SplashAdImpl : FullScreenInventoryBase(), SplashInventory {

    override val loadDelay: Long get() = 0L

    override val remainingCooldown: Long get() = 0L

    /**
     * This is always false, whereas ManualNews and the ttftv interstitial always report true.
     */
    override val isShowing: Boolean get() = false

    override fun AdLoader.loadWithListener(activity: Activity?, listener: AdLoadListener): Unit? {
        return adLoader?.loadSplash(activity, listener)
    }

    override fun AdLoader.showAd(activity: Activity?, callback: ShowCallback): Unit? {
        return adLoader?.showSplash(activity, callback)
    }

    override fun Session.trackSession() {
        session.setScene(Session.Scene.SplashAd)
    }
}
