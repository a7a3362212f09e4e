/*
 * Supplies the splash-format hooks for the shared ad controller. Loading and showing go to the ad
 * network's splash calls, and the cooldown, load delay and active-session checks all return fixed
 * zero or false values. Reporting only sets the current session's scene to SplashAd.
 */
package ads.splash2

import app.adapter.CallbackAdapter
import ads.core.AbstractAdController
import ads.core.AdLoadContinuation
import adnetwork.AdNetwork
import android.app.Activity
import com.ixtenix.felis.core.session.Session
import session.SessionTracker

internal class SplashAdImpl : AbstractAdController(), SplashAdConfig {
    override fun getRemainingCooldown(): Long {
        return 0L
    }

    override fun hasActiveSession(): Boolean {
        return false
    }

    override fun awaitAdLoad(adNetwork: AdNetwork, activity: Activity, callback: AdLoadContinuation): Any? {
        return adNetwork.loadSplash(activity, callback)
    }

    override suspend fun awaitLoadDelay(): Long {
        return 0L
    }

    override fun reportSession(sessionTracker: SessionTracker) {
        val session = getSession()
        session.setScene(Session.Scene.SplashAd)
    }

    override fun AdNetwork.showLoadedAd(activity: Activity, callback: CallbackAdapter) {
        showSplash(activity, callback)
    }
}
