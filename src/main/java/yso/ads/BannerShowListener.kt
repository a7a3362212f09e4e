package yso.ads

import com.ysocorp.ysonetwork.YsoNetwork
import java.lang.ref.WeakReference

/** Reports a shown Yso banner to its adapter's callback; holds the adapter weakly. */
internal class BannerShowListener(private val adapterRef: WeakReference<BannerAd2>) : YsoNetwork.ActionShow {
    override fun onDisplay() {
        adapterRef.get()?.listener?.onImpression()
    }

    override fun onClick() {
        adapterRef.get()?.listener?.onClicked()
    }

    override fun onClose(display: Boolean, complete: Boolean) {
        adapterRef.get()?.listener?.onClosed()
    }
}
