package mobvista.adapter

import ads.adapter.AdResultCallback
import ads.bidding.LoadState
import com.mbridge.msdk.out.SDKInitStatusListener

class MobvistaInitCallback(val callback: AdResultCallback) : SDKInitStatusListener {

    override fun onInitFail(message: String) {
        callback.invoke(LoadState.Ready(message, "Mobvista sdk init failed."))
    }

    override fun onInitSuccess() {
        // The flag is set before the callback runs, so code triggered by the callback already sees
        // initialisation as done.
        SdkInitFlag.initialized = true
        callback.invoke(LoadState.Loaded())
    }
}
