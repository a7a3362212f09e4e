package adapter.adx

import ads.adapter.AdResultCallback
import ads.adapter.DeferredCallback
import ads.admob.AdmobSupport
import ads.bidding.Initialized
import ads.events.InitializationFinished
import ads.events.InitializationStarted
import android.app.Activity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Starts the AdMob SDK initialisation, or reports it as done when it already completed.
 */
internal class InitInterstitialCoroutine(
    private val activity: Activity,
    private val eventSink: DeferredCallback,
    private val resultSink: AdResultCallback,
) {
    internal suspend fun run() {
        // InitializationStarted is always emitted before either branch.
        eventSink.invoke(InitializationStarted)

        if (AdmobSupport.isInitialized) {
            eventSink.invoke(InitializationFinished)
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
