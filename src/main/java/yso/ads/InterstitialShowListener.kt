package yso.ads

import ads.bidding.AdCallback
import androidx.fragment.app.f0_2
import com.ysocorp.ysonetwork.YsoNetwork
import java.lang.ref.WeakReference

/** Reports a shown Yso interstitial to the mediation's callback, which it holds weakly. */
internal class InterstitialShowListener(private val callbackRef: WeakReference<AdCallback?>) : YsoNetwork.ActionShow {
    override fun onDisplay() {
        callbackRef.get()?.onImpression()
    }

    override fun onClick() {
        callbackRef.get()?.onClicked()
    }

    /** An ad that never displayed failed to show; one that displayed closes. */
    override fun onClose(display: Boolean, complete: Boolean) {
        val callback = callbackRef.get() ?: return
        if (!display) {
            f0_2.v(3, "Yso: Ad failed to show", callback)
            return
        }
        callback.onClosed()
    }
}
