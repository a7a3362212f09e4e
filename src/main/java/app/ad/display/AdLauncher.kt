/*
 * Starts MREC loading and showing on the host's main dispatcher. Both functions cast the receiver
 * to AdHostContext and fail for any other AdHost. A null loader or any other result skips both
 * callbacks.
 */
package app.ad.display

import ads2.IapOfferFailedState
import ads2.IapOfferLoadedState
import android.view.ViewGroup
import kotlinx.coroutines.launch

fun AdHost.load(onLoad: () -> Unit = {}, onFail: () -> Unit = {}) {
    val host = this as AdHostContext
    host.scope.launch(host.mainDispatcher) {
        val ad = host.loader?.loadMrec(host.activity)
        when (ad) {
            is IapOfferFailedState -> onFail.invoke()
            is IapOfferLoadedState -> onLoad.invoke()
            else -> {}
        }
    }
}

fun AdHost.show(container: ViewGroup, onClick: () -> Unit = {}) {
    val host = this as AdHostContext
    host.scope.launch(host.mainDispatcher) {
        showAdCoroutine(host, container, onClick)
    }
}
