/*
 * Gets the default splash unit, casts it to AdsLoader2 and returns whatever loadAd yields for the
 * activity.
 */
package ads3

import android.app.Activity
import com.ixtenix.inventory.navidad.O7AdsNavidad

object SplashShowCoroutine {

    suspend operator fun invoke(adsNavidad: O7AdsNavidad, activity: Activity): Any? {
        val splashAdUnit = adsNavidad.defaultSplash.get()
        return (splashAdUnit as AdsLoader2).loadAd(activity)
    }
}
