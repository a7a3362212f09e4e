package admob.adapter

import ads.adapter.AdResultCallback
import ads.adapter.DeferredCallback
import ads.bidding.Initialized
import android.app.Activity
import app.ads.mediation2.AdLoadingEvent
import app.ads.mediation2.InMobiConsentManager
import app.userdata.DebugFlags
import app.userdata.initializeMobileAds
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class InterstitialLoadCoroutine(
    private val activity: Activity,
    private val eventCallback: DeferredCallback,
    private val resultCallback: AdResultCallback
) {
    /**
     * The loading event is always sent first, before either branch runs.
     */
    suspend fun run() {
        eventCallback(AdLoadingEvent)

        when {
            // On a test device SDK initialisation is skipped, and Initialized is reported
            // directly.
            DebugFlags.isTestDevice -> {
                eventCallback(InMobiConsentManager)
                resultCallback(Initialized)
            }
            else -> {
                // Initialisation is moved to the IO dispatcher so it does not block the caller's
                // thread.
                withContext(Dispatchers.IO) {
                    initializeMobileAds(activity, eventCallback, resultCallback)
                }
            }
        }
    }
}
