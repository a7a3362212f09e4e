/*
 * Passes the result of Vungle SDK start-up to a callback and records it in the shared
 * VungleSdkHelper.initialized flag.
 */
package vungle

import ads.bidding.LoadState
import com.vungle.ads.InitializationListener
import com.vungle.ads.VungleError

class VungleInitListener(
    private val callback: (Any?) -> Any?
) : InitializationListener {

    override fun onSuccess() {
        VungleSdkHelper.initialized = true
        callback.invoke(LoadState.Loaded())
    }

    /**
     * The flag is reset, so the next VungleSdkHelper.initialize call tries VungleAds.init again.
     * The numeric error code is turned into a string and passed with the message.
     */
    override fun onError(vungleError: VungleError) {
        VungleSdkHelper.initialized = false
        callback.invoke(
            LoadState.Ready(
                vungleError.code.toString(),
                vungleError.errorMessage
            )
        )
    }
}
