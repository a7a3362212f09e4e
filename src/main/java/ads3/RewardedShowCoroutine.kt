/*
 * Fetches the default rewarded unit from O7AdsNavidad, casts it to AdLoader and returns whatever
 * AdAwaiter.awaitAd yields.
 */
package ads3

import android.app.Activity
import com.ixtenix.inventory.navidad.O7AdsNavidad
import inventory.adunit.AdLoader

object RewardedShowCoroutine {

    suspend operator fun invoke(adsNavidad: O7AdsNavidad, activity: Activity): Any? {
        val rewardedAdUnit = adsNavidad.defaultRewarded.get()
        return AdAwaiter.awaitAd(rewardedAdUnit as AdLoader, activity)
    }
}
