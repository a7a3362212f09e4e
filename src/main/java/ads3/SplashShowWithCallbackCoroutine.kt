/*
 * Gets the default splash unit and passes the caller's listener to prepareAd. Nothing is returned,
 * so results come only through that listener.
 */
package ads3

import ad.selection.AdUnitListener
import android.app.Activity
import com.ixtenix.inventory.navidad.O7AdsNavidad

object SplashShowWithCallbackCoroutine {

    suspend operator fun invoke(adsNavidad: O7AdsNavidad, activity: Activity, callback: AdUnitListener) {
        val splashAdUnit = adsNavidad.defaultSplash.get()
        (splashAdUnit as AdsLoader2).prepareAd(activity, callback)
    }
}
