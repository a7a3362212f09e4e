package bigoinit

import ads.bidding.LoadState
import sg.bigo.ads.BigoAdSdk

/** Hands the Bigo SDK's start to the mediation's result callback once it has run. */
class BigoInitListener(private val resultCallback: (Any?) -> Any?) : BigoAdSdk.InitListener {
    override fun onInitialized() {
        resultCallback.invoke(LoadState.Loaded())
    }
}
