/*
 * Chooses at prepare time between loading splash units and dismissing the launcher, while showing
 * always passes to the delegate.
 */
package ads.splash

import adcheck.AdTypeCheckerHolder
import adconfig.AdType
import adloading.AdsLoader
import android.app.Activity
import delegates.AdsShowDelegate
import launcher.AdLaunchParams
import ad.selection.AdUnitLauncher
import showcallbacks.AdsShowCallback

/**
 * Loads the (hot) splash ad units, or dismisses the launcher when that ad type is disabled.
 */
class SplashAdWrapper(
    private val ads: AdUnitLauncher,
    private val delegate: AdsShowDelegate,
    private val adType: Int
) : AdsLoader {

    override suspend fun prepareAd(
        activity: Activity,
        params: AdLaunchParams
    ) {
        // adType 0 checks HOT_SPLASH and any other value checks SPLASH; for example adType 1 with
        // SPLASH disabled dismisses the launcher.
        if (AdTypeCheckerHolder.checker.isDisabled(if (adType == 0) AdType.HOT_SPLASH else AdType.SPLASH)) {
            ads.dismiss()
        } else {
            ads.loadAdUnits(activity, params)
        }
    }

    override fun showAd(activity: Activity, showCallback: AdsShowCallback) {
        // No disabled check runs here.
        delegate.showAd(activity, showCallback)
    }
}
