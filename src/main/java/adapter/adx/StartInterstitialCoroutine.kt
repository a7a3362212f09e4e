package adapter.adx

import ads.admob.AdmobSupport
import ads.bidding.Initialized
import app.ads.mediation2.AdLoadingEvent
import android.app.Activity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Starts the AdMob SDK initialisation, or reports it as done when it already completed.
 */
internal class StartInterstitialCoroutine(
    private val activity: Activity,
    private val eventSink: (Any?) -> Any?,
    private val resultSink: (Any?) -> Any?,
) {
    internal suspend fun run() {
        // Loading is always emitted before either branch.
        eventSink.invoke(AdLoadingEvent.Loading)

        if (AdmobSupport.isInitialized) {
            eventSink.invoke(AdLoadingEvent.Ready)
            resultSink.invoke(Initialized)
            return
        }

        // This runs on the IO dispatcher. Both sinks are handed over, so initialize reports
        // completion itself.
        withContext(Dispatchers.IO) {
            AdmobSupport.initialize(activity, eventSink, resultSink)
        }
    }
}
