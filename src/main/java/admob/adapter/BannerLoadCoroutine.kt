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

class BannerLoadCoroutine(
    private val activity: Activity,
    private val loadingCallback: DeferredCallback,
    private val resultCallback: AdResultCallback
) {
    /**
     * The loading event always comes first. On a test device SDK setup is skipped and Initialized
     * is reported straight away.
     */
    suspend fun run() {
        loadingCallback(AdLoadingEvent)

        when {
            DebugFlags.isTestDevice -> {
                loadingCallback(InMobiConsentManager)
                resultCallback(Initialized)
            }
            else -> {
                // Real initialisation runs on the IO dispatcher so it does not block the caller's
                // thread.
                withContext(Dispatchers.IO) {
                    initializeMobileAds(activity, loadingCallback, resultCallback)
                }
            }
        }
    }
}
