/*
 * Reports the SDK init result to one callback: failure sends LoadState.Ready with the SDK message,
 * and success first sets the shared SdkInitFlag and then sends LoadState.Loaded.
 */
package mobvista.adapter

import ads.bidding.LoadState
import com.mbridge.msdk.out.SDKInitStatusListener

class MobvistaInitCallback(val callback: (Any?) -> Any?) : SDKInitStatusListener {

    override fun onInitFail(message: String) {
        callback.invoke(LoadState.Ready(message, "Mobvista sdk init failed."))
    }

    override fun onInitSuccess() {
        SdkInitFlag.isInitialized = true
        callback.invoke(LoadState.Loaded())
    }
}
