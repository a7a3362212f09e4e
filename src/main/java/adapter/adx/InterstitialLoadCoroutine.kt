package adapter.adx

import ads.admob.AdmobSupport
import ads.bidding.Initialized
import app.ads.mediation2.AdLoadingEvent
import android.app.Activity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Loading is reported first. Once the SDK has started, Ready and Initialized follow immediately; otherwise
 * the SDK starts on the IO dispatcher.
 */
suspend fun runInterstitialLoad(
    activity: Activity,
    stateCallback: (Any?) -> Any?,
    resultCallback: (Any?) -> Any?,
) {
    stateCallback.invoke(AdLoadingEvent.Loading)
    if (AdmobSupport.isInitialized) {
        stateCallback.invoke(AdLoadingEvent.Ready)
        resultCallback.invoke(Initialized)
    } else {
        withContext(Dispatchers.IO) {
            AdmobSupport.initialize(activity, stateCallback, resultCallback)
        }
    }
}
