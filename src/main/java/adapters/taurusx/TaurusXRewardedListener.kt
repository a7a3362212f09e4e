/*
 * Forwards each TaurusX rewarded event to the weakly held mediation callback, and drops the event
 * once that callback is collected; a shown ad reports both shown and impression.
 */
package adapters.taurusx

import ads.bidding.AdCallback
import ads.errors.AdError2
import ads.errors.AdErrorCode
import androidx.fragment.app.f0_2
import com.taurusx.tax.api.OnTaurusXRewardedListener
import com.taurusx.tax.api.TaurusXAdError
import io.bidmachine.x0_2
import java.lang.ref.WeakReference

/** Reports a TaurusX rewarded ad's SDK events to the mediation's callback, which it holds weakly. */
internal class TaurusXRewardedListener(private val callback: WeakReference<AdCallback>) : OnTaurusXRewardedListener {
    override fun onAdLoaded() {
        callback.get()?.onLoaded()
    }

    override fun onAdFailedToLoad(error: TaurusXAdError?) {
        // A load failure without an SDK error is still reported, as OTHER with no message.
        callback.get()?.onLoadFailed(error?.let { x0_2.W(it) } ?: AdError2(AdErrorCode.OTHER, null))
    }

    override fun onAdShown() {
        callback.get()?.let {
            it.onShown()
            it.onImpression()
        }
    }

    override fun onAdShowFailed(error: TaurusXAdError?) {
        // A show failure reports nothing when the SDK error is null or x0_2.X gives null.
        error?.let { x0_2.X(it) }?.let { event -> callback.get()?.let { f0_2.v(event.reason, event.message, it) } }
    }

    override fun onAdClicked() {
        callback.get()?.onClicked()
    }

    override fun onRewarded() {
        callback.get()?.onRewarded()
    }

    override fun onAdClosed() {
        callback.get()?.onClosed()
    }
}
