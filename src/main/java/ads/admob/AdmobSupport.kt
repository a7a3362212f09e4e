package ads.admob

import ads.bidding.Initialized
import android.app.Activity
import app.ads.mediation2.AdLoadingEvent
import com.google.android.gms.ads.MobileAds

/**
 * Starts the Google Mobile Ads SDK once for the AdMob and Ad Manager adapters. The adapters report
 * AdLoadingEvent (Loading) before calling initialize; once the SDK has started, the status callback
 * hears Ready and the result callback Initialized.
 */
object AdmobSupport {
    @Volatile
    var isInitialized = false
        private set

    fun initialize(activity: Activity, statusCallback: (Any?) -> Any?, resultCallback: (Any?) -> Any?) {
        MobileAds.initialize(activity) {
            isInitialized = true
            statusCallback(AdLoadingEvent.Ready)
            resultCallback(Initialized)
        }
    }
}
