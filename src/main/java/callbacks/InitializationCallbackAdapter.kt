package callbacks

import ads.bidding.LoadState
import io.bidmachine.InitializationCallback

/** Hands the BidMachine SDK's start to the mediation's result callback once it has run. */
class InitializationCallbackAdapter(private val resultCallback: (Any?) -> Any?, private val kind: Int) : InitializationCallback {
    override fun onInitialized() {
        resultCallback.invoke(LoadState.Loaded())
    }
}
