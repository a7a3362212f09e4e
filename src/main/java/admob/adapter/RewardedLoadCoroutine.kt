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

class RewardedLoadCoroutine(
    private val activity: Activity,
    private val loadingCallback: DeferredCallback,
    private val resultCallback: AdResultCallback
) {
    /**
     * The loading event always comes first. Test devices skip SDK setup and report Initialized at
     * once.
     */
    suspend fun run() {
        loadingCallback(AdLoadingEvent)

        when {
            DebugFlags.isTestDevice -> {
                loadingCallback(InMobiConsentManager)
                resultCallback(Initialized)
            }
            else -> {
                // Real SDK initialisation runs on the IO dispatcher, off the caller's thread.
                withContext(Dispatchers.IO) {
                    initializeMobileAds(activity, loadingCallback, resultCallback)
                }
            }
        }
    }
}
