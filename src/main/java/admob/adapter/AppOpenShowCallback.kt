/*
 * Relays full-screen events of a shown app-open ad to the adapter's current proxy. The proxy is
 * looked up through the weak reference on each event, so events that arrive after the adapter or
 * proxy is gone are dropped.
 */
package admob.adapter

import ads.admob.toShowError
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import java.lang.ref.WeakReference

class AppOpenShowCallback(
    private val adapterRef: WeakReference<AppOpenAdapter>
) : FullScreenContentCallback() {

    // Impression is reported once, from whichever of the two callbacks comes first
    private var impressionReported = false

    override fun onAdClicked() {
        adapterRef.get()?.proxy?.let {
            it.onClicked()
        }
    }

    override fun onAdDismissedFullScreenContent() {
        adapterRef.get()?.proxy?.let {
            it.onClosed()
        }
    }

    override fun onAdFailedToShowFullScreenContent(error: AdError) {
        adapterRef.get()?.proxy?.let {
            it.onShowFailed(error.toShowError())
        }
    }

    /**
     * onAdImpression and onAdShowedFullScreenContent share the flag, so each callback instance
     * reports one impression even when both fire.
     */
    override fun onAdImpression() {
        if (!impressionReported) {
            adapterRef.get()?.proxy?.let {
                it.onImpression()
            }
            // Set even when no proxy was reached, so the other callback does not retry the
            // impression.
            impressionReported = true
        }
    }

    override fun onAdShowedFullScreenContent() {
        if (!impressionReported) {
            adapterRef.get()?.proxy?.let {
                it.onImpression()
            }
            impressionReported = true
        }
    }
}
