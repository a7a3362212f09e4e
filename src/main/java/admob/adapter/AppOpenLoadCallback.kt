package admob.adapter

import ads.bidding.AdCallback
import app.userdata.toAdRequestError
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd
import java.lang.ref.WeakReference

class AppOpenLoadCallback(
    private val adapterRef: WeakReference<AppOpenAdapter>,
    private val callbackRef: WeakReference<AdCallback>
) : AppOpenAd.AppOpenAdLoadCallback() {

    override fun onAdFailedToLoad(error: LoadAdError) {
        callbackRef.get()?.let {
            it.onLoadFailed(error.toAdRequestError())
        }
    }

    /**
     * The paid listener and show callback are attached before the ad is stored, so both are in
     * place before onLoaded fires.
     */
    override fun onAdLoaded(appOpenAd: AppOpenAd) {
        adapterRef.get()?.let {
            appOpenAd.setOnPaidEventListener(AppOpenPaidListener(it, appOpenAd))
            appOpenAd.setFullScreenContentCallback(it.showAd)
            it.appOpenAd = appOpenAd
        }

        // onLoaded is sent whenever the callback is still alive, even if the adapter has been
        // collected.
        callbackRef.get()?.let {
            it.onLoaded()
        }
    }
}
