package admob.adapter

import ads.admob.AdmobSupport
import ads.bidding.Initialized
import android.app.Activity
import app.ads.mediation2.AdLoadingEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class BannerLoadCoroutine(
    private val activity: Activity,
    private val loadingCallback: (Any?) -> Any?,
    private val resultCallback: (Any?) -> Any?
) {
    /**
     * The loading event always comes first. Once the SDK has started, setup is skipped and Initialized
     * is reported straight away.
     */
    suspend fun run() {
        loadingCallback(AdLoadingEvent)

        when {
            AdmobSupport.isInitialized -> {
                loadingCallback(AdLoadingEvent.Ready)
                resultCallback(Initialized)
            }
            else -> {
                // Real initialisation runs on the IO dispatcher so it does not block the caller's
                // thread.
                withContext(Dispatchers.IO) {
                    AdmobSupport.initialize(activity, loadingCallback, resultCallback)
                }
            }
        }
    }
}
