/*
 * Prepares an interstitial unit, then suspends until an InterstitialCallback completes a
 * CompletableDeferred with the result. When INTERSTITIAL is enabled, the callback is attached as
 * the listener and the unit is only flagged as requested. Otherwise loadAdUnits receives the
 * callback.
 */
package ads3

import ad.selection.AdUnitLauncherBase
import ads.banner.AdType2
import android.app.Activity
import kotlinx.coroutines.CompletableDeferred
import navidad.adapters.ad.InterstitialAdapter

object InterstitialLoader {

    suspend fun loadInterstitial(inventory: InterstitialSource, activity: Activity): Any? {
        return loadInterstitialWithActivity(inventory, activity)
    }

    private suspend fun loadInterstitialWithActivity(inventory: InterstitialSource, activity: Activity): Any? {
        val deferred = CompletableDeferred<Any?>()
        val callback = InterstitialCallback(deferred, 0)
        val interstitial = (inventory as InterstitialAdapter).delegate
        (interstitial as AdUnitLauncherBase).prepare(activity)

        val isEnabled = AdTypeCheckerHolder.checker.isAdTypeEnabled(AdType2.INTERSTITIAL)

        if (isEnabled) {
            interstitial.listener = callback
            // When networkInfo is null, only the unit listener is set, and await waits until some
            // listener completes the deferred.
            interstitial.networkInfo?.listener = callback
            interstitial.interstitialRequested = true
        } else {
            interstitial.loadAdUnits(activity, callback)
        }

        // Suspends until the callback completes the result
        return deferred.await()
    }
}
