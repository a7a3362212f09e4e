package adapter.adx

import admob.common.DebugFlags
import admob.common.consentWorker
import ads.adapter.AdResultCallback
import ads.adapter.DeferredCallback
import ads.bidding.Initialized
import app.ads.mediation2.AdLoadingEvent
import android.app.Activity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Loading is reported first. In debug mode Ready and Initialized follow immediately; otherwise
 * consent work runs on the IO dispatcher.
 */
suspend fun runInterstitialLoad(
    activity: Activity,
    stateCallback: DeferredCallback,
    resultCallback: AdResultCallback,
) {
    stateCallback.invoke(AdLoadingEvent.Loading)
    if (DebugFlags.enabled) {
        stateCallback.invoke(AdLoadingEvent.Ready)
        resultCallback.invoke(Initialized)
    } else {
        withContext(Dispatchers.IO) {
            activity.consentWorker(stateCallback, resultCallback)
        }
    }
}
