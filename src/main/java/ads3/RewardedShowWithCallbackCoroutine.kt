/*
 * Fetches the default rewarded unit and calls showOnState with the caller's listener. Nothing is
 * returned, so outcomes reach the caller only through that listener.
 */
package ads3

import ad.selection.AdUnitListener
import android.app.Activity
import com.ixtenix.inventory.navidad.O7AdsNavidad
import inventory.adunit.AdLoader

object RewardedShowWithCallbackCoroutine {

    suspend operator fun invoke(adsNavidad: O7AdsNavidad, activity: Activity, callback: AdUnitListener) {
        val rewardedAdUnit = adsNavidad.defaultRewarded.get()
        (rewardedAdUnit as AdLoader).showOnState(activity, callback)
    }
}
